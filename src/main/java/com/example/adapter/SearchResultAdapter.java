/*
 * Adapter that lists SearchPoi results with name, address and a distance label computed from the
 * navigation SDK's last valid location. Rows are reused, but their views are looked up with
 * findViewById on every bind. The distance is recomputed each time a row is drawn. The list must
 * be non-null, since getCount and getItem use it directly.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.logic.PoiSearchUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.pmyihang.R;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private ArrayList<SearchPoi> pois;
    private LayoutInflater inflater;

    public SearchResultAdapter(Context context,ArrayList<SearchPoi> pois){
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pois=pois;
    }

    /**
     * Returns the literal unknow when the POI, its view point, or a valid last location is
     * missing. Otherwise PoiSearchUtil.getDistance receives the longitude and latitude differences
     * in the E6 integer units that both points use.
     */
    private String getDistanceText(SearchPoi poi){
        String distance="unknow";
        if(poi==null||poi.mViewPoint==null){
            return distance;
        }

        GeoPoint currentLocation=new GeoPoint();
        currentLocation=BNGeoLocateManager.getInstance().getLastValidLocation();
        if(currentLocation==null||!currentLocation.isValid()){
            return distance;
        }

        distance=PoiSearchUtil.getDistance(poi.mViewPoint.getLongitudeE6()-currentLocation.getLongitudeE6(), poi.mViewPoint.getLatitudeE6()- currentLocation.getLatitudeE6());
        return distance;
    }

    @Override
    public int getCount() {return pois.size();}

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {return 0;}

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null)
            convertView= inflater.inflate(R.layout.item_search_result_list,null);

        TextView poi_addresss=(TextView)convertView.findViewById(R.id.SearchResultAdapter_tv_addr);
        TextView poi_distance=(TextView)convertView.findViewById(R.id.SearchResultAdapter_tv_dist);
        TextView poi_name=(TextView)convertView.findViewById(R.id.SearchResultAdapter_tv_name);

        poi_addresss.setText(pois.get(position).mAddress);
        poi_distance.setText(getDistanceText(pois.get(position)));
        poi_name.setText(pois.get(position).mName);

        return convertView;
    }
}
