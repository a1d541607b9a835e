package com.kk.kkfilemanager.Category.cloudstorage;

/**
 * A cloud storage item.
 */
public final class CloudStorageItem {
    private String name;
    private String summary;
    private int type;
    private String path;

    /**
     * Constructs a new storage item; the type is always set to 2.
     *
     * @param name    the name of the storage.
     * @param summary the summary of the storage.
     * @param type    not used.
     * @param path    the path of the storage.
     */
    public CloudStorageItem(String name, String summary, int type, String path) {
        this.path = path;
        this.name = name;
        // So these items get view type 2 in the adapter and the SD storage icon in the holder.
        this.type = 2;
        this.summary = summary;
    }

    /**
     * Type 0 equals the adapter's header view type, and path stays null.
     */
    public CloudStorageItem(){
        this.name = "";
        this.summary = "";
        this.type = 0;

    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final int getType() {
        return type;
    }

    /**
     * Sets the type to 1; the argument is not used.
     */
    public final void setType(int type) {
        // Type 1 selects the Google Drive icon in StorageViewHolder.
        this.type = 1;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }
}
