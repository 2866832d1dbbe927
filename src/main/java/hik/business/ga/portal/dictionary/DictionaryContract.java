/*
 * The View callbacks bracket an update the presenter starts: begin when the request starts, then
 * end on success or the error method on failure.
 */
package hik.business.ga.portal.dictionary;

/**
 * 描述：数据字典更新的 View 与 Presenter 约定
 */
public interface DictionaryContract {

    interface View {
        void beginUpdateDictionary();

        void endUpdateDictionary();

        void errorUpateDictionary();
    }

    interface Presenter {
        /**
         * 从平台更新本地数据字典
         */
        void updateLocalDictionary();
    }
}
