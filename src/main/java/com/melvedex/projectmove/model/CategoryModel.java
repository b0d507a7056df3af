/*
 * Turns one Parse content object into a category summary and passes it between Android components
 * as a Parcelable. The main constructor reads the first entry of the "Category" array to get the
 * category id, name and image. Then, depending on jsonKey, it builds a model for each entry of
 * "items" and for most keys keeps only the entries whose end date is not before the device filter
 * date. It stores how many entries are kept. When exactly one entry is kept, its id, and for some
 * keys its link or client details, are copied onto this object. writeToParcel and the Parcel
 * constructor must use the same field order.
 */
package com.melvedex.projectmove.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvedex.projectmove.utils.DateUtil;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Most setters are private, so values come only from the constructors or a parcel. The exceptions
 * are setCategoryItemsSize and setTextColor, which stay public.
 */
public class CategoryModel implements Parcelable{

	/**
	 * Id of the first entry in the "Category" array. It differs from categoryLinkId, which is the
	 * id of the content object itself.
	 */
	private String categoryId;
	private String categoryLinkId;
	private String categoryName;
    private String categoryImage;
	/**
	 * Count of the kept items, held as decimal text such as "3". It stays null when the content
	 * object has no "items" key.
	 */
	private String categoryItemsSize;
    /**
     * No constructor sets this field. It changes only through the public setter or a parcel.
     */
    private String textColor;
    /**
     * Id of the only kept item. It stays null whenever zero items or more than one item survive
     * the filter.
     */
    private String listId;
    private String clientId;
    private String webLinkUrl;
    private String webLinkName;
    private String webLinkType;
    /**
     * Holds one social link. When several are present, the last one checked in the default items
     * branch wins.
     */
    private String contentUrl;

	/**
	 * jsonKey picks how "Category" and "items" are parsed. Any key that is not matched falls into
	 * the default branches, which treat both arrays as lists of ParseObject.
	 */
	public CategoryModel(ParseObject mContentObject, String jsonKey){
       // Set for every content object, even when it has no "Category" key.
       setCategoryLinkId(mContentObject.getObjectId());
        if(mContentObject.has("Category")){
            switch (jsonKey){
                case "Live Streaming":
                    // For live streaming, the category entries are plain maps rather than
                    // ParseObjects, so the id is read as the "objectId" map key. If that key is
                    // missing, String.valueOf turns the null into the text "null".
                    ArrayList<HashMap> mStreamList = (ArrayList<HashMap>) mContentObject.get("Category");
                    // Only the first category entry is used. An empty array leaves categoryId, the
                    // name and the image null.
                    if(mStreamList.size()>0){
                        HashMap mStreamObj = mStreamList.get(0);
                        setCategoryId(String.valueOf(mStreamObj.get("objectId")));
                        if (mStreamObj.containsKey("CategoryName")){
                            setCategoryName((String) mStreamObj.get("CategoryName"));
                        }
                    }
                    break;
                default:
                    ArrayList<ParseObject> mArrayList = (ArrayList<ParseObject>) mContentObject.get("Category");
                    if(mArrayList.size()>0){
                        ParseObject mSubObj = mArrayList.get(0);
                        setCategoryId(mSubObj.getObjectId());
                        if (mSubObj.has("CategoryName")){
                            setCategoryName(mSubObj.getString("CategoryName"));
                        }
                        if (mSubObj.has("ImageUrl")){
                            setCategoryImage(mSubObj.getString("ImageUrl"));
                        }

                    }
                    break;
            }

        }

        // Without an "items" key, both categoryItemsSize and listId stay null.
        if (mContentObject.has("items")){
            switch (jsonKey){
                case "Events":
                    ArrayList<ParseObject> mObject = (ArrayList<ParseObject>) mContentObject.get("items");
                    ArrayList<EventModel> eListFilter = new ArrayList<>();
                    for (int m = 0; m < mObject.size() ; m++) {
                        ParseObject mEventObj = mObject.get(m);
                        EventModel mEventModel = new EventModel(mEventObj);
                        // The device date is fetched again for each item, and each event's end
                        // date is compared against it.
                        Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();
                        Date mEventDate = DateUtil.getEventFilterEDate(mEventModel);
                        int filterDate = mEventDate.compareTo(mDeviceDate);
                        // Date.compareTo returns -1, 0 or 1, so an event is kept when its end date
                        // equals or follows the device date. For example, an end date one day
                        // after the device date gives 1 and is kept, while one day before gives -1
                        // and is dropped.
                        if(filterDate==1 || filterDate==0)
                            eListFilter.add(mEventModel);
                    }
                    setCategoryItemsSize(""+eListFilter.size());
                    // A single survivor's id is exposed through listId. With two or more
                    // survivors, listId is left unset.
                    if(eListFilter.size()==1){
                        setListId(eListFilter.get(0).getEventId());
                    }
                    break;
                case "News":
                    ArrayList<ParseObject> mNewsObject = (ArrayList<ParseObject>) mContentObject.get("items");
                    ArrayList<NewsModel> mNewsFilter = new ArrayList<>();
                    for (int m = 0; m < mNewsObject.size() ; m++) {
                        ParseObject mListObj = mNewsObject.get(m);
                        NewsModel mNewsModel = new NewsModel(mListObj);
                        Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();
                        // News items supply their own filter end date, unlike events, whose date
                        // comes from DateUtil.
                        Date mEventDate = mNewsModel.getListFilterEDate();
                        int filterDate = mEventDate.compareTo(mDeviceDate);
                        if(filterDate==1 || filterDate==0)
                            mNewsFilter.add(mNewsModel);
                    }
                    setCategoryItemsSize(""+mNewsFilter.size());
                    if(mNewsFilter.size()==1){
                        setListId(mNewsFilter.get(0).getListId());
                    }
                    break;
                case "Lists":
                    ArrayList<ParseObject> mListObject = (ArrayList<ParseObject>) mContentObject.get("items");
                    ArrayList<ListModel> mListFilter = new ArrayList<>();
                    for (int m = 0; m < mListObject.size() ; m++) {
                        ParseObject mListObj = mListObject.get(m);
                        ListModel mListModel = new ListModel(mListObj);
                        Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();
                        // Lists use the same keep-if-not-expired rule, based on ListModel's end
                        // date.
                        Date mEventDate = mListModel.getListEDate();
                        int filterDate = mEventDate.compareTo(mDeviceDate);
                        if(filterDate==1 || filterDate==0)
                            mListFilter.add(mListModel);
                    }
                    setCategoryItemsSize(""+mListFilter.size());
                    if(mListFilter.size()==1){
                        setListId(mListFilter.get(0).getListId());
                    }
                    break;
                case "Volunteer":
                    ArrayList<ParseObject> mVolObject = (ArrayList<ParseObject>) mContentObject.get("items");
                    ArrayList<VolunteerModel> mVolFilter = new ArrayList<>();
                    for (int m = 0; m < mVolObject.size() ; m++) {
                        ParseObject mVolObj = mVolObject.get(m);
                        VolunteerModel mVolModel = new VolunteerModel(mVolObj);
                        Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();
                        // Volunteer entries are filtered on VolunteerModel's filter end date.
                        Date mEventDate = mVolModel.getVolunteerFilterEdate();
                        int filterDate = mEventDate.compareTo(mDeviceDate);
                        if(filterDate==1 || filterDate==0)
                            mVolFilter.add(mVolModel);
                    }
                    setCategoryItemsSize(""+mVolFilter.size());
                    if(mVolFilter.size()==1){
                        setListId(mVolFilter.get(0).getVolunteerId());
                    }
                    break;
                case "Coupon":
                    ArrayList<ParseObject> mCouObject = (ArrayList<ParseObject>) mContentObject.get("items");
                    ArrayList<CouponModel> mCouFilter = new ArrayList<>();
                    for (int m = 0; m < mCouObject.size() ; m++) {
                        ParseObject mCouObj = mCouObject.get(m);
                        CouponModel mCouModel = new CouponModel(mCouObj);
                        Date mEventEDate = DateUtil.createCouponDate(mCouModel);
                        Date mEventSDate = DateUtil.getCouponCurrentFilterDate(mCouModel);
                        Date mDeviceCDate = DateUtil.getDeviceCurrentFilterDate();
                        // Coupons need three conditions to be kept. The start date must be
                        // strictly before the device date, the end date must be on or after it,
                        // and the coupon must be marked available today.
                        int sNum = mEventSDate.compareTo(mDeviceCDate);
                        // A start date exactly equal to the device date gives 0 here, so that
                        // coupon is not counted.
                        if(sNum==-1){
                            int num = mEventEDate.compareTo(mDeviceCDate);
                            // Example: a coupon that started yesterday and ends today passes when
                            // it is available today. The same coupon with isCouponAvailableToDay
                            // false is dropped.
                            if(num==1 || num==0)
                                if(mCouModel.isCouponAvailableToDay())
                                    mCouFilter.add(mCouModel);
                        }
                    }
                    setCategoryItemsSize(""+mCouFilter.size());
                    if(mCouFilter.size()==1){
                        setListId(mCouFilter.get(0).getCouponId());
                    }
                    break;
                case "Live Streaming":
                    // Live streaming items are plain maps and are counted without any date filter.
                    ArrayList<HashMap> mStreamObject = (ArrayList<HashMap>) mContentObject.get("items");
                    setCategoryItemsSize(mStreamObject.size() + "");
                    if (mStreamObject.size() == 1) {
                        HashMap mChannelObj = mStreamObject.get(0);
                        // The event and client ids are read straight from the single channel map.
                        // A key that is missing leaves the field null.
                        setListId((String) mChannelObj.get("eventID"));
                        setClientId((String) mChannelObj.get("clientID"));
                    }
                    break;
                default:
                    // Other keys count every item as-is. When there is exactly one, its web link
                    // details are copied.
                    ArrayList<ParseObject> mSubArrayList = (ArrayList<ParseObject>) mContentObject.get("items");
                    setCategoryItemsSize(mSubArrayList.size()+"");
                    if(mSubArrayList.size()==1){
                        ParseObject mSubObj = mSubArrayList.get(0);
                        setListId(mSubObj.getObjectId());
                        if (mSubObj.has("LaunchType")){
                            setWebLinkType(mSubObj.getString("LaunchType"));
                        }
                        if (mSubObj.has("LinkURL")){
                            setWebLinkUrl(mSubObj.getString("LinkURL"));
                        }
                        if (mSubObj.has("Name")){
                            setWebLinkName(mSubObj.getString("Name"));
                        }
                        // The social URLs are checked in a fixed order, and each match overwrites
                        // contentUrl. For example, an item with both FacebookURL and TwitterURL
                        // ends with the Twitter value, and InstagramURL beats all the others.
                        if (mSubObj.has("PinterestURL")){
                            setContentUrl(mSubObj.getString("PinterestURL"));
                        }
                        if (mSubObj.has("LinkedInURL")){
                            setContentUrl(mSubObj.getString("LinkedInURL"));
                        }
                        if (mSubObj.has("FacebookURL")){
                            setContentUrl(mSubObj.getString("FacebookURL"));
                        }
                        if (mSubObj.has("TwitterURL")){
                            setContentUrl(mSubObj.getString("TwitterURL"));
                        }
                        if (mSubObj.has("InstagramURL")){
                            setContentUrl(mSubObj.getString("InstagramURL"));
                        }

                    }
                    break;
            }
        }

	}

    /**
     * Builds a minimal category from an id and a name. The same id fills both categoryId and
     * categoryLinkId, and item count, listId and links stay null.
     */
    public CategoryModel(String mcatId, String keyCategoryFavName) {
        setCategoryId(mcatId);
        setCategoryName(keyCategoryFavName);
        setCategoryLinkId(mcatId);
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(categoryId);
        parcel.writeString(categoryLinkId);
        parcel.writeString(categoryName);
        parcel.writeString(categoryImage);
        parcel.writeString(categoryItemsSize);
        parcel.writeString(textColor);
        parcel.writeString(listId);
        parcel.writeString(webLinkUrl);
        parcel.writeString(webLinkType);
        parcel.writeString(contentUrl);
        parcel.writeString(clientId);
        parcel.writeString(webLinkName);
    }
    /**
     * The reads mirror writeToParcel one for one. Adding, removing or reordering a field on only
     * one side would shift every later value into the wrong field.
     */
    protected CategoryModel(Parcel in) {
        categoryId = in.readString();
        categoryLinkId = in.readString();
        categoryName = in.readString();
        categoryImage = in.readString();
        categoryItemsSize = in.readString();
        textColor = in.readString();
        listId = in.readString();
        webLinkUrl = in.readString();
        webLinkType = in.readString();
		contentUrl = in.readString();
        clientId = in.readString();
        webLinkName = in.readString();
	}

    /**
     * Android uses this creator to rebuild instances and typed arrays when a parcel is unpacked.
     */
    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };

	public String getCategoryId() {
		return categoryId;
	}

	private void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryImage() {
		return categoryImage;
	}

	private void setCategoryImage(String categoryImage) {
		this.categoryImage = categoryImage;
	}

	public String getCategoryName() {
		return categoryName;
	}

	private void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

    public String getCategoryItemsSize() {
        return categoryItemsSize;
    }

    public void setCategoryItemsSize(String categoryItemsSize) {
        this.categoryItemsSize = categoryItemsSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getListId() {
        return listId;
    }

    private void setListId(String listId) {
        this.listId = listId;
    }

    public String getWebLinkUrl() {
        return webLinkUrl;
    }

    private void setWebLinkUrl(String webLinkUrl) {
        this.webLinkUrl = webLinkUrl;
    }

    public String getWebLinkType() {
        return webLinkType;
    }

    private void setWebLinkType(String webLinkType) {
        this.webLinkType = webLinkType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    private void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCategoryLinkId() {
        return categoryLinkId;
    }

    private void setCategoryLinkId(String categoryLinkId) {
        this.categoryLinkId = categoryLinkId;
    }

    public String getClientId() {
        return clientId;
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getWebLinkName() {
        return webLinkName;
    }

    private void setWebLinkName(String webLinkName) {
        this.webLinkName = webLinkName;
    }
}
