/*
 * A plain holder whose values are all kept as strings, so a photo count or page size must be
 * parsed before any arithmetic.
 */
package unnamed;

/**
 * One cloud album: id, name, cover image address (dirName), photo count and page size, as
 * resource_list (app 2, type 1) gives them.
 */
public class AlbumInfo {

    private String id;

    private String name;

    private String dirName;

    private String count;

    private String pageSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirName() {
        return dirName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Reads the same count field as getCount, so the two getters always agree.
     */
    public String getPhotoCount() {
        return count;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
