/*
 * Lists the choices at one level of a country, province and city hierarchy, and records the user's
 * picks in a static map that every adapter instance shares. Each level's adapter reads its own key
 * from that map to mark the selected row. Clicking a row stores it under the level's key. If the
 * row has children, a new ModifyUserCityActivity opens for the next level; otherwise deeper picks
 * are cleared and the chosen CityInfo is posted on EventBus. The map is reseeded from the saved
 * profile only when a level-0 adapter is built.
 */
package com.veltatix.user.userinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.user.CityInfo;
import com.veltatix.user.CityInfoList;
import com.veltatix.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityHolder> {
    private LayoutInflater inflater;
    private List<CityInfo> items;
    private Context mContext;
    /**
     * 0 means country, 1 means province and any other value means city; this decides which
     * selectList key the adapter reads and writes.
     */
    private int cityLevel = 0;
    /**
     * Set to true on any row click and never reset in this class.
     */
    public boolean isModify;
    /**
     * Holds the keys "country", "province" and "city"; because it is static, the adapters of every
     * open level see the same picks.
     */
    static public Map<String, CityInfo> selectList = new HashMap<>();

    public CityAdapter(Context context, int cityLevel) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        mContext = context;
        this.cityLevel = cityLevel;

        // Only a level-0 adapter resets the map from the saved profile, so deeper levels keep the
        // picks made on earlier screens; when the profile has no city info, the old map is left as
        // is.
        CityInfoList cityInfoList = UserInfo.getUser().getUserInfo().getCity_info();
        if (cityInfoList != null && cityLevel == 0) {
            selectList.clear();
            selectList.put("country", cityInfoList.getCountry());
            selectList.put("province", cityInfoList.getProvince());
            selectList.put("city", cityInfoList.getCity());
        }
    }

    /**
     * Copies the rows into the adapter's own list; a null argument is ignored and the current rows
     * stay.
     */
    public void setItems(List<CityInfo> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityHolder(inflater.inflate(R.layout.view_city, parent, false));
    }


    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        CityInfo item = items.get(position);

        // Level 0 compares rows against the country pick, level 1 against the province pick and
        // any other level against the city pick, matching by id: a stored pick with id 42 marks
        // only the row whose id is 42.
        CityInfo sel = null;
        if (cityLevel == 0) {
            sel = selectList.get("country");
        } else if (cityLevel == 1) {
            sel = selectList.get("province");
        } else {
            sel = selectList.get("city");
        }

        if (sel != null && sel.getId() == item.getId()) {
            holder.tv_city_sel.setVisibility(View.VISIBLE);
        } else {
            holder.tv_city_sel.setVisibility(View.GONE);
        }
        // A child_level of 1 marks a row that has sub-regions; it gets the arrow, and clicking it
        // opens the next level.
        if (item.getChild_level() == 1) {
            holder.iv_city_more.setVisibility(View.VISIBLE);
        } else {
            holder.iv_city_more.setVisibility(View.GONE);
        }
        holder.tv_city_name.setText(item.getName());
        // All rows share one listener, which finds the row's CityInfo through the view tag set on
        // the next line.
        holder.itemView.setOnClickListener(selectListener);
        holder.itemView.setTag(item);
    }


    /**
     * Stores the pick, then either descends or finishes. At level 0, a country with child_level 1
     * opens level 1 with that country's id as both cityId and pCityId. A country with child_level
     * 0 drops the province and city picks and posts the country, and every open
     * ModifyUserCityActivity closes on that event.
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isModify = true;
            CityInfo city = (CityInfo) v.getTag();
            if (cityLevel == 0) {
                selectList.put("country", city);
                // A leaf choice makes the deeper picks meaningless, so they are removed before the
                // event is posted.
                if (city.getChild_level() == 0) {
                    if (selectList.containsKey("province"))
                        selectList.remove("province");
                    if (selectList.containsKey("city"))
                        selectList.remove("city");
                    EventBus.getDefault().post(city);

                } else {
                    // mContext must be an Activity, because startActivity casts it in order to
                    // start the screen for a result.
                    ModifyUserCityActivity.startActivity(mContext, 1, city.getId(), selectList.get("country").getId());
                }
            } else if (cityLevel == 1) {
                selectList.put("province", city);
                if (city.getChild_level() == 0) {
                    if (selectList.containsKey("city"))
                        selectList.remove("city");
                    EventBus.getDefault().post(city);

                } else {
                    // The level-2 screen gets the province id as both the id to load and the
                    // parent id, since the province was stored just above.
                    ModifyUserCityActivity.startActivity(mContext, 2, city.getId(), selectList.get("province").getId());
                }
            } else {
                // The city level is always terminal: there is no child check, and the pick is
                // always posted.
                selectList.put("city", city);
                EventBus.getDefault().post(city);
            }
            // Redraws the list so the selection mark moves to the clicked row.
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Holds the three row views, looked up once for each inflated row.
     */
    public class CityHolder extends RecyclerView.ViewHolder {
        TextView tv_city_name;
        TextView tv_city_sel;
        ImageView iv_city_more;
        View itemView;

        public CityHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_city_name = (TextView) itemView.findViewById(R.id.tv_city_name);
            tv_city_sel = (TextView) itemView.findViewById(R.id.tv_city_sel);
            iv_city_more = (ImageView) itemView.findViewById(R.id.iv_city_more);
        }

    }
}
