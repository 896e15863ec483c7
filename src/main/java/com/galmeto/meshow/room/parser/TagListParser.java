/*
 * Parses a tag list. On TagCode 0 it builds a new TagInfo list from each element's tagId and
 * tagName, available through getTags. A JSONException, such as an element missing either key, ends
 * the loop and keeps the tags already added. TagCode is still returned as 0 in that case.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.area.TagInfo;

public final class TagListParser extends JsonParser {
    
    private List<TagInfo> tags;
    private final String tagListKey = "tagList";
    private final String tagIdKey = "tagId";
    private final String tagNameKey = "tagName";

    @Override
    public int parse(String jsonData)
    {
        int tagCode = -1;

        try 
        {
            json = new JSONObject(jsonData);
            if (json.has("TagCode")) 
            {
                String tagCodeStr = json.getString("TagCode");
                if (tagCodeStr != null)
                    tagCode = Integer.valueOf(tagCodeStr);
                if (tagCode == 0)
                {
                    // A new list is created only on success, so a non-zero code keeps the previous
                    // list, and getTags returns null before any successful parse.
                    tags =  new ArrayList<TagInfo> ();
                    if (json.has(tagListKey))
                    {
                        // getJSONArray throws if tagList is not an array, which skips the loop
                        // through the catch.
                        JSONArray jsonArray = json.getJSONArray(tagListKey);
                        if (jsonArray != null)
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                // the current element replaces the stored root object
                                json = jsonArray.getJSONObject(i);
                                TagInfo tag = new TagInfo();
                                tag.setTagId(json.getInt(tagIdKey));
                                tag.setTagName(json.getString(tagNameKey));
                                tags.add(tag);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tagCode;
    }
    
    
    public List<TagInfo> getTags(){
        return tags;
    }

    @Override
    public void reset() {
        
    }

}
