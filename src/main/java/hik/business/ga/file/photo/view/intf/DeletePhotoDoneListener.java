/*
 * Callbacks PhotoFragment fires when its list enters or leaves delete mode.
 */
package hik.business.ga.file.photo.view.intf;

/**
 * 描述：图片页进入、退出删除模式的回调
 */
public interface DeletePhotoDoneListener {
    void onDeletePhotoeModeShowListener();

    void onDeletePhotoDoneListener();
}
