/*
 * Gives the base festival leave fragment its paginated endpoint, the request parameters for one
 * page of 10 rows, and the board id it works with.
 */
package net.quamebex.teenagers.fragment.festival;

import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.MapUtils;

public class SpringFestivalLeaveFragment extends BaseFestivalLeaveFragment {

    @Override
    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }

    @Override
    public Object getParams(int currentPage) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("40");
        dataRequest.setParas("24");
        dataRequest.setCurrentPage(String.valueOf(currentPage));
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }

    /**
     * Returns the same value that getParams sends as paras.
     */
    @Override
    public String getBoardId() {
        return "24";
    }
}
