// Stand-in for the vendor navigation SDK class DistrictInfo (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.model.datastruct;

/**
 * The administrative area a name search is limited to, by name: a city ("北京市") or a district
 * ("北京市东城区", "东城区"). A null or empty name means no limit.
 */
public class DistrictInfo {
    public String mName;
}
