package unnamed;

/**
 * Plain data holder; nothing validates or defaults these fields.
 */
public class ItemInfo
{
    // 标题
    public String title;
    // 文件大小
    public int size;
    // url
    public String url;
    // 类型
    public int type;
}
