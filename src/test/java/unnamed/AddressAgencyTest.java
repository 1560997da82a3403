/*
 * Two Robolectric tests of AddressAgency against the portal server. The first uses the shared
 * loopback server and checks that several service keys, and the static LIVE_BJ_URL, all resolve to
 * the server's base. The second runs its own server on a port the system picks, fetches once,
 * stops the server and checks that the same lookup still answers, which only the copy cached by
 * that fetch can supply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galtedex.imoker.video.data.ServerAddressData;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.LoopbackPortal;
import portal.PortalServer;

/**
 * The address book is fetched from the config service and fills every service address; while the
 * service can't be reached, the book comes from the copy cached at the last fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressAgencyTest {

    @Test
    public void addressBookFromPortalFillsEveryService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String base = LoopbackPortal.start(context);
        // Cleared after LoopbackPortal.start, so the assertions below depend on this agency's
        // lookup and not on values start left in the static fields.
        ServerAddressData.EPG_URL = null;
        ServerAddressData.SEARCH_URL = null;

        AddressAgency agency = AddressAgency.getInstance(context);
        assertEquals(base, agency.getAddress("EPG_URL"));
        assertEquals(base, agency.getAddress("SEARCH_URL"));
        assertEquals(base, agency.getAddress("IUC_URL"));
        assertEquals(base, ServerAddressData.LIVE_BJ_URL);
    }

    @Test
    public void addressBookComesFromCacheWhileServerIsStopped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PortalServer server = new PortalServer(0, new File("stubs/portal/data"));
        server.start();
        String base = "http://127.0.0.1:" + server.getListeningPort();
        ServerAddressData.CONF_ADDRESS = base;
        ServerAddressData.EPG_URL = null;
        AddressAgency agency = new AddressAgency(context);
        agency.getAddress("EPG_URL");
        server.stop();
        // With the server stopped and the static value cleared, the answer can come only from the
        // cached copy of the earlier fetch.
        ServerAddressData.EPG_URL = null;
        assertEquals(base, agency.getAddress("EPG_URL"));
        // Restores the shared server as config address and proxy, because this test pointed
        // CONF_ADDRESS at its own server, which is now stopped.
        LoopbackPortal.start(context);
    }
}
