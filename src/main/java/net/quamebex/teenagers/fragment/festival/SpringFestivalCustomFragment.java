/*
 * Gives the base festival custom fragment its paginated endpoint and the request parameters for
 * one page, flattened into a map by MapUtils.
 */
package net.quamebex.teenagers.fragment.festival;

import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.MapUtils;

public class SpringFestivalCustomFragment extends BaseFestivalCustomFragment {

    @Override
    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }

    @Override
    public Object getParams(int page) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas("546");
        // The page number and the page size are both sent as strings, and the size stays 10
        // whatever the page.
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }
}
