/*
 * Parses one page of a news-feed JSON reply into a NewsPage of NewsItem entries and keeps it for
 * getResult until reset clears it. parse returns the reply's TagCode. A nonzero code comes back at
 * once and leaves the previous result in place. A reply with no TagCode counts as success with an
 * empty list, and a JSON error gives -1. While reading the list, the json field is repointed at
 * each element before the inherited get calls.
 */
package com.galmeto.meshow.area;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;

public final class NewsListParser extends JsonParser {
    /**
     * The value under this key is parsed as an int, and 0 lets parsing continue.
     */
    private final String keyTagCode = "TagCode";
    // 总页数
    private final String keyTotalPage = "totalPage";
    // 新闻信息
    private final String keyNewsList = "newsList";

    private final String keyPathPrefix = "pathPrefix";
    private final String keyMediaPathPrefix = "mediaPathPrefix";
    private final String keyUserId = "userId";
    private final String keyNickname = "nickname";
    private final  String keyGender = "gender";
    private final String keyPortrait128 = "portrait_path_128";
    private final String keyActorLevel = "actorLevel";
    private final String keyRichLevel = "richLevel";
    private final String keyNewsId = "newsId";
    private final String keyContent = "content";
    private final String keyPublishedTime = "publishedTime";
    // 新闻类型
    private final String keyNewsType = "newsType";
    // 评论数
    private final String keyCommentCount = "commentCount";
    // 打赏数
    private final String keyRewardCount = "rewardCount";
    // 媒体标题
    private final String keyMediaTitle = "mediaTitle";
    // 访问次数
    private final String keyViewTimes = "viewTimes";
    // 媒体资源
    private final String keyMediaSource = "mediaSource";
    // 媒体类型
    private final String keyMediaType = "mediaType";

    private final String keyImage128 = "imageUrl_128";
    private final String keyImage272 = "imageUrl_272";
    private final String keyImage1280 = "imageUrl_1280";

    private final String keyMediaUrl = "mediaUrl";
    private final String keyMediaDuration = "mediaDur";

    /**
     * Kept between parse calls; a nonzero TagCode leaves it untouched and reset sets it to null.
     */
    private NewsPage result;

    public NewsListParser() {
    }

    @Override
    public final int parse(String jsonInfo) {

        int tagCode = -1;
        try {

            json = new JSONObject(jsonInfo);

            if (json.has(keyTagCode)) {
                String tagCodeStr = json.getString(keyTagCode);
                // Example: "0" gives 0 and parsing continues, while "5" returns 5 at once, before
                // result is replaced.
                tagCode = null != tagCodeStr ? Integer.parseInt(tagCodeStr) : -1;
                if (0 != tagCode) {
                    return tagCode;
                }
            } else {
                // With no TagCode, the earlier page is reused if there is one, but its news list
                // is replaced by an empty one.
                if (null == result) {
                    result = new NewsPage();
                }
                result.setNewsList(new ArrayList<NewsItem>());
                return 0;
            }

            NewsPage info = new NewsPage();
            // result points at the new page before any items are read. A JSON error partway leaves
            // getResult returning this page without a news list while parse returns -1.
            result = info;
            List<NewsItem> newsList = new ArrayList<NewsItem>();

            info.setTagCode(getString(keyTagCode));
            info.setTotalPage(getInt(keyTotalPage));

            // Both prefixes are read once and joined onto the relative paths of every item below.
            String pathPrefix = getString(keyPathPrefix), mediaPathPrefix = getString(keyMediaPathPrefix);

            info.setPathPrefix(pathPrefix);
            info.setMediaPathPrefix(mediaPathPrefix);

            JSONArray jsonArray = null;

            if (json.has(keyNewsList)) {
                jsonArray = json.getJSONArray(keyNewsList);
                // 解析新闻列表
                if (null != jsonArray) {
                    NewsItem item = null;

                    for (int i = 0; i < jsonArray.length(); ++i) {
                        // Repoints json at this element so the get calls below read this item's
                        // fields.
                        json = jsonArray.getJSONObject(i);
                        item = new NewsItem();

                        item.setId(getLong(keyUserId));
                        item.setNickname(getString(keyNickname));
                        item.setGender(getInt(keyGender));
                        // The portrait uses the media prefix when pathPrefix is null or empty.
                        // Example: pathPrefix "" and mediaPathPrefix "M/" with portrait "a.jpg"
                        // give "M/a.jpg".
                        if (TextUtils.isEmpty(pathPrefix)) {
                            item.setPortrait(mediaPathPrefix + getString(keyPortrait128));
                        } else {
                            item.setPortrait(pathPrefix + getString(keyPortrait128));
                        }

                        item.setActorLevel(getInt(keyActorLevel));
                        item.setRichLevel(getInt(keyRichLevel));

                        item.setNewsId(getInt(keyNewsId));
                        item.setContent(getString(keyContent));
                        item.setPublishedTime(getLong(keyPublishedTime));
                        item.setNewsType(getInt(keyNewsType));
                        item.setCommentCount(getInt(keyCommentCount));
                        item.setRewardCount(getInt(keyRewardCount));

                        item.setMediaTitle(getString(keyMediaTitle));
                        item.setViewTimes(getInt(keyViewTimes));

                        JSONObject msJson;

                        if (json.has(keyMediaSource)) {
                            // mediaSource is read as a string and parsed again as its own object.
                            // Each key in it is optional, and a missing key leaves that field of
                            // the item at its default.
                            msJson = new JSONObject(json.getString(keyMediaSource));

                            if (msJson.has(keyMediaType)) {
                                item.setMediaType(msJson.getInt(keyMediaType));
                            }

                            // Image URLs use pathPrefix in every case, even when it is empty.
                            if (msJson.has(keyImage128)) {
                                item.setImage128Url(pathPrefix + msJson.getString(keyImage128));
                            }

                            if (msJson.has(keyImage272)) {
                                item.setImage272Url(pathPrefix + msJson.getString(keyImage272));
                            }

                            if (msJson.has(keyImage1280)) {
                                item.setImage1280Url(pathPrefix + msJson.getString(keyImage1280));
                            }

                            if (msJson.has(keyMediaUrl)) {
                                // The reverse of the portrait rule: the media URL prefers
                                // mediaPathPrefix and falls back to pathPrefix only when that is
                                // null or empty.
                                if (TextUtils.isEmpty(mediaPathPrefix)) {
                                    item.setMediaUrl(pathPrefix + msJson.getString(keyMediaUrl));
                                } else {
                                    item.setMediaUrl(mediaPathPrefix + msJson.getString(keyMediaUrl));
                                }
                            }

                            if (msJson.has(keyMediaDuration)) {
                                item.setMediaDuration(msJson.getLong(keyMediaDuration));
                            }
                        }

                        newsList.add(item);
                    }
                }
            }

            info.setNewsList(newsList);
        } catch (JSONException e) {
            e.printStackTrace();
            tagCode = -1;
        }
        return tagCode;
    }

    public final NewsPage getResult() {
        return result;
    }

    @Override
    public final void reset() {
        // getResult returns null until parse builds a new page.
        result = null;
    }

}
