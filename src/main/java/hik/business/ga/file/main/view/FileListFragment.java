/*
 * Grid shared by the photo and video pages, with subclasses supplying the directory, suffix,
 * thumbnail path and detail screen. loadFiles lists the directory on a pool thread, sorts it
 * newest first and posts the result to the main thread, where mFileList is replaced. refresh then
 * redraws and reports an empty list to FileActivity. A tap opens the detail screen or toggles
 * selection in select mode; a long press enters select mode with that item picked, and the delete
 * button removes the picked files and leaves the mode.
 */
package hik.business.ga.file.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hik.business.ga.common.utils.FileUtil;
import hik.business.ga.file.R;
import hik.business.ga.file.utils.ThreadPoolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述：图片页、视频页共用的文件网格：读取应用目录下的文件（新的在前），点击打开详情，
 * 选择模式下勾选并删除
 */
public abstract class FileListFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {
    /**
     * Backs the adapter; grid positions index it directly.
     */
    private final List<File> mFileList = new ArrayList<>();
    /**
     * Files compare by path, so a selection survives re-sorting, but it is cleared whenever the
     * mode changes.
     */
    private final Set<File> mSelectedSet = new HashSet<>();
    /**
     * Brings scan results back to the UI thread, where the grid and list are updated.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean isSelectMode = false;
    private GridView mGridView;
    private TextView mEmptyTv;
    private View mDeleteBtn;
    private FileGridAdapter mAdapter;

    /**
     * 应用目录下的子目录名
     */
    protected abstract String getDirName();

    /**
     * The ending a file name must have to be listed.
     */
    protected abstract String getSuffix();

    /**
     * 列表和详情以缩略图路径标识一个文件
     */
    protected abstract String getThumbPath(File file);

    /**
     * 空列表时交给 FileActivity.noFile 的参数
     */
    protected abstract String getIndexKey();

    protected abstract Class<?> getDetailClass();

    protected abstract void onDeleteModeShow();

    protected abstract void onDeleteModeHide();

    /**
     * 删除一个文件（视频连同缩略图）
     */
    protected void deleteFile(File file) {
        // The result of delete is not checked, and callers drop the entry from the list either
        // way.
        file.delete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_fragment_list, container, false);
        mGridView = (GridView) view.findViewById(R.id.file_grid);
        mEmptyTv = (TextView) view.findViewById(R.id.file_empty_tv);
        mDeleteBtn = view.findViewById(R.id.file_delete_btn);
        mAdapter = new FileGridAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        // A fresh scan runs every time the view is created.
        loadFiles();
        return view;
    }

    /**
     * 在线程池里读取目录，回到主线程显示
     */
    protected void loadFiles() {
        // The directory is resolved here, before the task is queued, so the worker only reads
        // files.
        final File dir = new File(FileUtil.getAppFileDir(getActivity()), getDirName());
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                final List<File> list = new ArrayList<>();
                // listFiles returns null for a missing or unreadable directory, which gives an
                // empty list.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().endsWith(getSuffix())) {
                            list.add(file);
                        }
                    }
                }
                // Newest modification time first, ties broken by name descending; for example,
                // equal times for a.jpg and b.jpg put b.jpg first.
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        int byTime = Long.compare(b.lastModified(), a.lastModified());
                        return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
                    }
                });
                // The worker never touches mFileList; the swap happens only in this posted task.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mFileList.clear();
                        mFileList.addAll(list);
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * Used by the load, delete and detail-result paths, so the empty text and the FileActivity
     * notice follow the list.
     */
    private void refresh() {
        mAdapter.notifyDataSetChanged();
        boolean empty = mFileList.isEmpty();
        mEmptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        // A host other than FileActivity only sees the empty text.
        if (empty && getActivity() instanceof FileActivity) {
            ((FileActivity) getActivity()).noFile(getIndexKey());
        }
    }

    public void selectBtnOnClick() {
        setSelectMode(true);
    }

    public void unSelectBtnOnClick() {
        setSelectMode(false);
    }

    /**
     * Entering or leaving the mode always drops the previous selection.
     */
    private void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        mSelectedSet.clear();
        mDeleteBtn.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 详情页删除的文件（缩略图路径）从列表移除
     */
    public void onActivityResult(ArrayList<String> deletePathList) {
        // Null or empty means nothing was deleted in the detail screen.
        if (deletePathList == null || deletePathList.isEmpty()) {
            return;
        }
        // Walks backwards so that removing by index does not skip the next element; matching uses
        // the thumbnail path, the same key the detail intent carries.
        for (int i = mFileList.size() - 1; i >= 0; i--) {
            if (deletePathList.contains(getThumbPath(mFileList.get(i)))) {
                mFileList.remove(i);
            }
        }
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid has no header, so the position is the list index.
        File file = mFileList.get(position);
        if (isSelectMode) {
            // remove returns false when the file was not selected, so one tap toggles it.
            if (!mSelectedSet.remove(file)) {
                mSelectedSet.add(file);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        Intent intent = new Intent(getActivity(), getDetailClass());
        intent.putExtra("detail_file_path", file.getAbsolutePath());
        // This thumbnail path is the key that onActivityResult later matches against.
        intent.putExtra("detail_thumb_path", getThumbPath(file));
        // 由 Activity 发起，结果以请求码 1 回到 FileActivity
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode a long press is not consumed.
        if (isSelectMode) {
            return false;
        }
        // setSelectMode clears the selection, so the pressed item is added after it.
        setSelectMode(true);
        mSelectedSet.add(mFileList.get(position));
        onDeleteModeShow();
        return true;
    }

    @Override
    public void onClick(View v) {
        // 删除选中的文件并回到普通模式
        for (File file : mSelectedSet) {
            // Only the delete button is registered with this listener; subclasses can override
            // deleteFile to remove extra files.
            deleteFile(file);
            // The loop walks mSelectedSet, so removing from mFileList does not disturb the
            // iteration.
            mFileList.remove(file);
        }
        // The selection is cleared only after every picked file has been handled.
        setSelectMode(false);
        refresh();
        // The host is told last, after the grid and the empty state are updated.
        onDeleteModeHide();
    }

    private class FileGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFileList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so every field below is set on each call, including hiding
                // the check mark.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_grid, parent, false);
            }
            File file = mFileList.get(position);
            ImageLoader.getInstance().displayImage("file://" + getThumbPath(file),
                    (ImageView) convertView.findViewById(R.id.file_item_img));
            ((TextView) convertView.findViewById(R.id.file_item_name)).setText(file.getName());
            convertView.findViewById(R.id.file_item_check).setVisibility(
                    mSelectedSet.contains(file) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
