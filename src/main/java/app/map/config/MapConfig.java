/*
 * Plain server-config fields held by AppInfoManager; AppUpdateDownloader reads marketUrl.
 */
package app.map.config;

/**
 * 服务器下发的配置
 */
public class MapConfig {
    public String bannerContent;
    public String bannerStaticUrl;
    public String upName;
    /**
     * 市场应用的下载地址
     */
    public String marketUrl;
    public String sampleUrl;
    public String thumbnailUrl;
    public long sizeLimit;
    public int maxDescriptionLength;
}
