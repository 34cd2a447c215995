/*
 * Holds nine tag lists named tags0 to tags8 plus a selectedList, all of TagDetailInfo items, and
 * parcels them as Android Parcelables. TagDetailInfo carries one tag's official flag, subcategory,
 * text, userId and an isSelected flag. It parcels itself field by field and can be shallow-copied
 * with clone. The outer writeToParcel writes all ten lists in a fixed sequence, and the Parcel
 * constructor reads them back in that sequence, using TagDetailInfo.CREATOR for each element, so
 * these two methods must change together.
 */
package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserAllTagInfo implements Parcelable {

    private List<TagDetailInfo> tags0;
    private List<TagDetailInfo> tags1;
    private List<TagDetailInfo> tags2;
    private List<TagDetailInfo> tags3;
    private List<TagDetailInfo> tags4;
    private List<TagDetailInfo> tags5;
    private List<TagDetailInfo> tags6;
    private List<TagDetailInfo> tags7;
    private List<TagDetailInfo> tags8;
    /**
     * selectedList has the same element type as the other lists and is parcelled last.
     */
    private List<TagDetailInfo> selectedList;

    public List<TagDetailInfo> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<TagDetailInfo> selectedList) {
        this.selectedList = selectedList;
    }

    public List<TagDetailInfo> getTags0() {
        return tags0;
    }

    public void setTags0(List<TagDetailInfo> tags0) {
        this.tags0 = tags0;
    }

    public List<TagDetailInfo> getTags1() {
        return tags1;
    }

    public void setTags1(List<TagDetailInfo> tags1) {
        this.tags1 = tags1;
    }

    public List<TagDetailInfo> getTags2() {
        return tags2;
    }

    public void setTags2(List<TagDetailInfo> tags2) {
        this.tags2 = tags2;
    }

    public List<TagDetailInfo> getTags3() {
        return tags3;
    }

    public void setTags3(List<TagDetailInfo> tags3) {
        this.tags3 = tags3;
    }

    public List<TagDetailInfo> getTags4() {
        return tags4;
    }

    public void setTags4(List<TagDetailInfo> tags4) {
        this.tags4 = tags4;
    }

    public List<TagDetailInfo> getTags5() {
        return tags5;
    }

    public void setTags5(List<TagDetailInfo> tags5) {
        this.tags5 = tags5;
    }

    public List<TagDetailInfo> getTags6() {
        return tags6;
    }

    public void setTags6(List<TagDetailInfo> tags6) {
        this.tags6 = tags6;
    }

    public List<TagDetailInfo> getTags7() {
        return tags7;
    }

    public void setTags7(List<TagDetailInfo> tags7) {
        this.tags7 = tags7;
    }

    public List<TagDetailInfo> getTags8() {
        return tags8;
    }

    public void setTags8(List<TagDetailInfo> tags8) {
        this.tags8 = tags8;
    }

    /**
     * Implements Cloneable so that clone can copy an item without a constructor, and Parcelable so
     * that items can sit in the typed lists above.
     */
    public static class TagDetailInfo implements Cloneable, Parcelable {

        private boolean official;
        private int subcategory;
        private String tag;
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * isSelected is declared after some of the accessors, but in the parcel it is written and
         * read last, after userId.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isOfficial() {
            return official;
        }

        public void setOfficial(boolean official) {
            this.official = official;
        }

        public int getSubcategory() {
            return subcategory;
        }

        public void setSubcategory(int subcategory) {
            this.subcategory = subcategory;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans are written as single bytes, 1 for true and 0 for false, and the read side
            // treats any nonzero byte as true.
            dest.writeByte(this.official ? (byte) 1 : (byte) 0);
            dest.writeInt(this.subcategory);
            dest.writeString(this.tag);
            dest.writeString(this.userId);
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        }

        public TagDetailInfo() {
        }

        /**
         * Reads in write order: official, subcategory, tag, userId, isSelected. Skipping any read
         * here would shift every later field.
         */
        protected TagDetailInfo(Parcel in) {
            this.official = in.readByte() != 0;
            this.subcategory = in.readInt();
            this.tag = in.readString();
            this.userId = in.readString();
            this.isSelected = in.readByte() != 0;
        }

        /**
         * The outer class's createTypedArrayList calls use this to rebuild each item.
         */
        public static final Creator<TagDetailInfo> CREATOR = new Creator<TagDetailInfo>() {
            @Override
            public TagDetailInfo createFromParcel(Parcel source) {
                return new TagDetailInfo(source);
            }

            @Override
            public TagDetailInfo[] newArray(int size) {
                return new TagDetailInfo[size];
            }
        };

        @Override
        public Object clone() {
            // super.clone is Object.clone, which copies each field by value: the two booleans and
            // the int are duplicated, and both instances share the same tag and userId String
            // objects, which cannot be changed.
            TagDetailInfo tagDetailInfo = null;
            try {
                tagDetailInfo = (TagDetailInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                // Because the class implements Cloneable, Object.clone does not throw here; if it
                // ever did, clone would return null.
                e.printStackTrace();
            }
            return tagDetailInfo;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each typed list is written as its size and then each item, or as -1 if the list is null;
        // for example, tags0 with two items writes 2 followed by two TagDetailInfo records.
        dest.writeTypedList(this.tags0);
        dest.writeTypedList(this.tags1);
        dest.writeTypedList(this.tags2);
        dest.writeTypedList(this.tags3);
        dest.writeTypedList(this.tags4);
        dest.writeTypedList(this.tags5);
        dest.writeTypedList(this.tags6);
        dest.writeTypedList(this.tags7);
        dest.writeTypedList(this.tags8);
        dest.writeTypedList(this.selectedList);
    }

    /**
     * Leaves all ten lists null, which writeToParcel accepts.
     */
    public UserAllTagInfo() {
    }

    /**
     * createTypedArrayList returns null for a list written as null and a new ArrayList otherwise,
     * so empty and null lists stay distinct after unparcelling.
     */
    protected UserAllTagInfo(Parcel in) {
        this.tags0 = in.createTypedArrayList(TagDetailInfo.CREATOR);
        this.tags1 = in.createTypedArrayList(TagDetailInfo.CREATOR);
        this.tags2 = in.createTypedArrayList(TagDetailInfo.CREATOR);
        this.tags3 = in.createTypedArrayList(TagDetailInfo.CREATOR);
        this.tags4 = in.createTypedArrayList(TagDetailInfo.CREATOR);
        this.tags5 = in.createTypedArrayList(TagDetailInfo.CREATOR);
        this.tags6 = in.createTypedArrayList(TagDetailInfo.CREATOR);
        this.tags7 = in.createTypedArrayList(TagDetailInfo.CREATOR);
        this.tags8 = in.createTypedArrayList(TagDetailInfo.CREATOR);
        this.selectedList = in.createTypedArrayList(TagDetailInfo.CREATOR);
    }

    /**
     * Android locates this field by name to rebuild UserAllTagInfo objects and arrays.
     */
    public static final Creator<UserAllTagInfo> CREATOR = new Creator<UserAllTagInfo>() {
        @Override
        public UserAllTagInfo createFromParcel(Parcel source) {
            return new UserAllTagInfo(source);
        }

        @Override
        public UserAllTagInfo[] newArray(int size) {
            return new UserAllTagInfo[size];
        }
    };
}
