/*
 * Gives the base festival origin fragment a fixed map endpoint and a fixed parameter map, dsid 8
 * and paras 768, that does not depend on any page.
 */
package net.quamebex.teenagers.fragment.festival;

import java.util.HashMap;
import java.util.Map;

public class SpringFestivalOriginFragment extends BaseFestivalOriginFragment {

    @Override
    public String getUrl() {
        return "http://203.0.113.10:80/map";
    }

    @Override
    public Object getParams() {
        Map<String,String> maps=new HashMap<String,String>();
        maps.put("dsid","8");
        maps.put("paras","768");
        return maps;
    }
}
