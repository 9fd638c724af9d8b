/*
 * Stand-in for cn.qqtheme.framework.entity.City (AndroidPicker / WheelPicker, which no registry
 * serves), written from its users (utils.AddressPickTask makes it, PersonalCenterActivity reads
 * it from the pick callback): a city of the picked address, by name.
 */
package cn.qqtheme.framework.entity;

public class City {

    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
