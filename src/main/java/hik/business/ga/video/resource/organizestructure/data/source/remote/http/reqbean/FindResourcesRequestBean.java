/*
 * Filter and paging body for the resource query. Its two constructors accept either one camera
 * code or several, and both use set for the common fields.
 */
package hik.business.ga.video.resource.organizestructure.data.source.remote.http.reqbean;

/**
 * 描述：按权限查询监控点的请求体：按父控制单元、名称关键字或监控点编号过滤，分页
 */
public class FindResourcesRequestBean {
    private String userId;
    private String treeCode;
    private String[] parentIndexCodes;
    private int pageNo;
    private int pageSize;
    private String searchText;
    /** null 表示实况、回放都要 */
    private Boolean isPlayback;
    private String[] indexCodes;

    public FindResourcesRequestBean(String userId, String treeCode, String[] parentIndexCodes, int pageNo,
                                    int pageSize, String searchText, Boolean isPlayback, String indexCode) {
        set(userId, treeCode, parentIndexCodes, pageNo, pageSize, searchText, isPlayback);
        // A null code yields a null array rather than an array holding null, so no code filter is
        // sent.
        this.indexCodes = indexCode == null ? null : new String[]{indexCode};
    }

    /**
     * The primitive boolean cannot be null here, so this form always asks for exactly one mode.
     */
    public FindResourcesRequestBean(String userId, String treeCode, String[] parentIndexCodes, int pageNo,
                                    int pageSize, String searchText, boolean isPlayback, String[] indexCodes) {
        set(userId, treeCode, parentIndexCodes, pageNo, pageSize, searchText, isPlayback);
        this.indexCodes = indexCodes;
    }

    private void set(String userId, String treeCode, String[] parentIndexCodes, int pageNo, int pageSize,
                     String searchText, Boolean isPlayback) {
        this.userId = userId;
        this.treeCode = treeCode;
        this.parentIndexCodes = parentIndexCodes;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.searchText = searchText;
        this.isPlayback = isPlayback;
    }
}
