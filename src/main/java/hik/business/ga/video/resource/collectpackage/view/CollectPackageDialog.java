/*
 * Dialog view for the favorites presenter, built for one camera: tapping a folder adds the camera,
 * long-pressing opens a rename, delete or remove menu, and the bottom field creates a folder
 * containing the camera. The constructor wires the views, creates the presenter and triggers the
 * first load. The presenter then calls back through showGroups and showToast.
 */
package hik.business.ga.video.resource.collectpackage.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.resource.collectpackage.CollectPackageContract;
import hik.business.ga.video.resource.collectpackage.bean.CollectResourceInfo;
import hik.business.ga.video.resource.collectpackage.presenter.CollectPackagePresenter;
import hik.business.ga.video.resource.view.ResourceListAdapter;
import hik.business.ga.video.utils.ToastUtil;

import java.util.List;

/**
 * 描述：收藏对话框（实况、回放页签持有）：点收藏夹把当前监控点收入其中，长按收藏夹可重命名、
 * 删除或把当前监控点移出，底部新建收藏夹
 */
public class CollectPackageDialog extends Dialog implements CollectPackageContract.View {
    private final CollectPackagePresenter mPresenter;
    private final ResourceListAdapter mAdapter;

    /**
     * @param isPlayback 回放的收藏夹（否则实况的）
     */
    public CollectPackageDialog(Context context, CameraInfo camera, Boolean isPlayback) {
        super(context, R.style.dialog_style);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.ga_video_dialog_collect_package);
        // Created before the listeners that call it, with this dialog passed as the view for
        // callbacks.
        mPresenter = new CollectPackagePresenter(context, this, camera, isPlayback);
        ((TextView) findViewById(R.id.ga_video_collect_title)).setText(
                context.getString(R.string.ga_video_collect_title, camera.getName()));
        mAdapter = new ResourceListAdapter(context);
        ListView listView = findViewById(R.id.ga_video_collect_lv);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> mPresenter.addCamera(group(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            showGroupMenu(group(position));
            // Returning true consumes the long press, so the same touch does not also trigger the
            // add click.
            return true;
        });
        final EditText nameEt = findViewById(R.id.ga_video_collect_name_et);
        findViewById(R.id.ga_video_collect_new_btn).setOnClickListener(v -> {
            String name = nameEt.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                // The field is cleared only when a non-blank name is sent; blank input is ignored.
                nameEt.setText("");
                mPresenter.createGroup(name);
            }
        });
        mPresenter.loadGroups();
    }

    @Override
    public void dismiss() {
        // Cancels pending requests first, so no result reaches this dialog after it is closed.
        mPresenter.destroy();
        super.dismiss();
    }

    private CollectResourceInfo group(int position) {
        // Items come only from showGroups, which passes folders, so the cast holds.
        return (CollectResourceInfo) mAdapter.getItem(position);
    }

    private void showGroupMenu(final CollectResourceInfo group) {
        new AlertDialog.Builder(getContext())
                .setTitle(group.getGroupName())
                .setItems(R.array.ga_video_collect_menu, (dialog, which) -> {
                    // The index follows the menu array order: 0 renames, 1 deletes the folder, and
                    // any other index removes the current camera.
                    if (which == 0) {
                        showRename(group);
                    } else if (which == 1) {
                        mPresenter.deleteGroup(group);
                    } else {
                        mPresenter.removeCamera(group);
                    }
                })
                .show();
    }

    private void showRename(final CollectResourceInfo group) {
        final EditText nameEt = new EditText(getContext());
        // Prefilled with the current name; a blank result is ignored and no request is sent.
        nameEt.setText(group.getGroupName());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.ga_video_collect_rename)
                .setView(nameEt)
                .setPositiveButton(R.string.ga_common_ok, (dialog, which) -> {
                    String name = nameEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        mPresenter.renameGroup(group, name);
                    }
                })
                .setNegativeButton(R.string.ga_common_cancel, null)
                .show();
    }

    @Override
    public void showGroups(List<CollectResourceInfo> groups) {
        // false replaces the list instead of appending, since each reload returns the full set of
        // folders.
        mAdapter.setList(groups, false);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }
}
