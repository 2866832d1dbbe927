/*
 * View callbacks for live play; RealPlayPresenter posts the hint text and the talk panel state to
 * them on the main thread.
 */
package hik.business.ga.video.realplay;

/**
 * 描述：实况 MVP 约定
 */
public interface RealPlayContract {

    interface View {
        /**
         * @param hint 画面上的提示，null 为正在出图
         */
        void showHint(String hint);

        void showTalkPanel(boolean shown);
    }
}
