/*
 * Stand-in for the native HPS stream client's callback (hik.business.ga.hpsclient.jni): stream
 * packets of a session (1 header, 2 data, 64 end) and its errors.
 */
package hik.business.ga.hpsclient.jni;

public interface GA_HPSClientDelegate {
    void hpsClientDelegate(int sessionHandle, int dataType, byte[] data, int dataLen);

    void hpsClientDelegateError(int sessionHandle, Integer error);
}
