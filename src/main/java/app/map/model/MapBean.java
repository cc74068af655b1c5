/*
 * Plain map record; canCopyMapLink is true for any non-empty mapUrl, whatever its form.
 */
package app.map.model;

import android.text.TextUtils;

import com.hbg.roblox.bean.community.PhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图; status 为 -1 表示审核通过
 */
public class MapBean {
    public int id;
    public String description;
    public String mapUrl;
    public List<PhotoBean> mapUrlList = new ArrayList<>();
    public int status;

    public boolean canCopyMapLink() {
        return !TextUtils.isEmpty(mapUrl);
    }
}
