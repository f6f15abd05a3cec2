/*
 * Plain holder for one listed file or folder: its path, display name, folder flag, checked state,
 * total size and file count, with a getter and a setter for each.
 */
package move.files.to.sd.card.storage.analyse;

class directory {

    private String path;
    private String filename;
    private boolean isDirectory;
    private boolean isChecked;
    /**
     * Boxed, so it can be null, and a caller that unboxes it would then throw.
     */
    private Long totalSize;
    private int howmanyfiles;

    /**
     * The arguments come in the order path, name, folder flag, size, count, checked, which differs
     * from the order of the fields.
     */
    directory(String path,String filename,boolean isdirectory,Long totalSize,int howmanyfiles,boolean ischecked) {
        this.path = path;
        this.filename = filename;
        this.isChecked = ischecked;
        this.isDirectory = isdirectory;
        this.totalSize = totalSize;
        this.howmanyfiles = howmanyfiles;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getHowManyFiles() {
        return howmanyfiles;
    }

    public void setHowmanyfiles(int howmanyfiles) {
        this.howmanyfiles = howmanyfiles;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean directory) {
        isDirectory = directory;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }



}
