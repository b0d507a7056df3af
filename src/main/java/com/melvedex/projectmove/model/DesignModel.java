/*
 * Builds a layout description from a Parse object: its id, name, background settings, and a
 * TileModel for each entry of the "tiles" array. Fields whose keys are missing stay null.
 */
package com.melvedex.projectmove.model;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class DesignModel{

    private String layoutId;
    private String layoutName;
    private String layoutBgType;
    private String layoutBgUrl;
    private String layoutBgColor;
    /**
     * Null when the "tiles" key is absent or its array is empty, because setTiles is only called
     * inside the loop. Callers should check for null rather than expect an empty list.
     */
    private ArrayList<TileModel> tiles;


    public DesignModel(ParseObject mLayoutObject){

        setLayoutId(mLayoutObject.getObjectId());
        if(mLayoutObject.has("name"))
            setLayoutName(mLayoutObject.getString("name"));
        if(mLayoutObject.has("backgroundType"))
            setLayoutBgType(mLayoutObject.getString("backgroundType"));
        if(mLayoutObject.has("backgroundImage"))
            setLayoutBgUrl(mLayoutObject.getString("backgroundImage"));
        if(mLayoutObject.has("backgroundColor"))
            setLayoutBgColor(mLayoutObject.getString("backgroundColor"));
        // Each tile object is wrapped in a TileModel in array order. The same list is reassigned
        // on each pass, so it ends up holding every tile.
        if(mLayoutObject.has("tiles")){
            ArrayList<TileModel> mTileList = new ArrayList<TileModel>();
            List<ParseObject> layoutList = (List<ParseObject>) mLayoutObject.get("tiles");
            for (int i = 0; i <layoutList.size() ; i++) {
                ParseObject mObject = layoutList.get(i);
                TileModel mTile = new TileModel(mObject);
                mTileList.add(mTile);
                setTiles(mTileList);
            }
        }

    }


    public String getLayoutBgColor() {
        return layoutBgColor;
    }

    public void setLayoutBgColor(String layoutBgColor) {
        this.layoutBgColor = layoutBgColor;
    }

    public String getLayoutBgType() {
        return layoutBgType;
    }

    public void setLayoutBgType(String layoutBgType) {
        this.layoutBgType = layoutBgType;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getLayoutBgUrl() {
        return layoutBgUrl;
    }

    public void setLayoutBgUrl(String layoutBgUrl) {
        this.layoutBgUrl = layoutBgUrl;
    }

    public ArrayList<TileModel> getTiles() {
        return tiles;
    }

    public void setTiles(ArrayList<TileModel> tiles) {
        this.tiles = tiles;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }
}
