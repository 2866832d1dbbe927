/*
 * Exercises the portal entry that other modules get through the route manager after login. It
 * covers the dst flag, the plug-ins usable with the menu, a downloaded plug-in's path, a service
 * address, the product list and dictionaries. The two asynchronous calls store their results in a
 * shared array, and the test polls until both slots are filled.
 */
package hik.business.ga.portal;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.bean.MpsAddressInfo;
import hik.business.ga.portal.bean.ProductInfo;
import hik.business.ga.portal.callback.ProductInfosCallback;
import hik.business.ga.portal.callback.SvrAddressCallback;
import hik.business.ga.portal.entry.IPortalEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** What the portal entry hands other modules. */
@RunWith(RobolectricTestRunner.class)
public class PortalEntryTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    @Test
    public void entryHandsOutPluginsAddressesProductsAndDictionaries() throws Exception {
        // These are the account's menu codes, and the unknown one must be left out of the useful
        // plug-ins.
        TestEnv.menus("admin", "bmobile_realplay", "bmobile_file", "bmobile_map", "bmobile_unknown");
        TestEnv.login("admin", "Police@2024");
        IPortalEntry portal = RouteManager.getInstance().getEntry(IPortalEntry.class);
        assertFalse(portal.needOpenDst());
        List<String> useful = new ArrayList<>();
        for (HomeGridIconInfo info : portal.getUsefulPlugin()) {
            useful.add(info.webAppName);
        }
        // The menu's order is kept, and the prefix is dropped from each name.
        assertEquals(Arrays.asList("realplay", "file", "map"), useful);
        // A plug-in that was never downloaded yields an empty path rather than null.
        assertEquals("", portal.getDownloadedPluginPath("vehicle"));

        // Slot 0 receives the first address and slot 1 the first product code; the error callbacks
        // leave a slot null, so the wait below would not end.
        Object[] result = new Object[2];
        portal.getSvrAddressFromBic("mps", "mps", "websocketPort", new SvrAddressCallback() {
            @Override
            public void onSuccess(List<MpsAddressInfo> addressInfos) {
                result[0] = addressInfos.get(0);
            }

            @Override
            public void onError(String errorCode, String msg) {
            }
        });
        portal.getProductInfos(new ProductInfosCallback() {
            @Override
            public void onSuccess(List<ProductInfo> productInfoList) {
                result[1] = productInfoList.get(0).productCode;
            }

            @Override
            public void onError(String errCode, String errMsg) {
            }
        });
        until(() -> result[0] != null && result[1] != null);
        MpsAddressInfo mps = (MpsAddressInfo) result[0];
        assertEquals("ws://127.0.0.1:" + TestEnv.server.baseUrl().split(":")[2],
                mps.netprotocol + "://" + mps.ip + ":" + mps.port);
        assertEquals("bmobile", result[1]);

        // Dictionaries load after login, so the test waits for one before reading entries; an
        // unknown name gives null.
        until(() -> portal.getDictionary("balarm.event_iac") != null);
        assertEquals("区域入侵", portal.getDictionary("balarm.event_iac").get("131588"));
        assertEquals("涉案车辆", portal.getDictionary("balarm.ivehicle_surveillance_reason").get("2"));
        assertNull(portal.getDictionary("balarm.none"));
    }
}
