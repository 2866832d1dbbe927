/*
 * Fetches all dictionaries through BicModel and stores the whole map as one JSON string in shared
 * preferences; later it reads that string back and returns one type's code-to-name map. Updating
 * and reading are separate, so getDictionary sees only the data from the last successful update.
 */
package hik.business.ga.portal.dictionary.presenter;

import com.google.gson.reflect.TypeToken;

import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.JsonUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.portal.bic.model.BicModel;
import hik.business.ga.portal.dictionary.DictionaryContract;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * 描述：数据字典：从平台更新后保存在本地，按字典类型读取（编码 -> 名称）
 */
public class DictionaryPresenter implements DictionaryContract.Presenter {
    private static final String SP_DICTIONARY = "SP_DICTIONARY";

    private DictionaryContract.View mView;

    /**
     * With this constructor mView stays null, so only getDictionary should be used;
     * updateLocalDictionary calls the view without a null check.
     */
    public DictionaryPresenter() {
    }

    public DictionaryPresenter(DictionaryContract.View view) {
        mView = view;
    }

    @Override
    public void updateLocalDictionary() {
        new BicModel().getDictionaries(new BaseNetCallback<Map<String, Map<String, String>>>() {
            @Override
            public void onStart(Disposable disposable) {
                mView.beginUpdateDictionary();
            }

            @Override
            public void onSuccess(Map<String, Map<String, String>> data) {
                // Saved before endUpdateDictionary, so the view can already read the new data
                // through getDictionary in that callback.
                SharePrefenceUtil.putValue(AppUtil.getContext(), SP_DICTIONARY, JsonUtil.serialize(data));
                mView.endUpdateDictionary();
            }

            @Override
            public void onFail(String code, String msg) {
                mView.errorUpateDictionary();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 读取本地字典，没有时返回 null
     */
    public Map<String, String> getDictionary(String type) {
        // The whole stored JSON is parsed again on every call; a type missing from the map gives
        // null from the lookup.
        Map<String, Map<String, String>> dictionaries = JsonUtil.deserialize(
                SharePrefenceUtil.getValue(AppUtil.getContext(), SP_DICTIONARY, ""),
                new TypeToken<Map<String, Map<String, String>>>() {
                }.getType());
        return dictionaries == null ? null : dictionaries.get(type);
    }
}
