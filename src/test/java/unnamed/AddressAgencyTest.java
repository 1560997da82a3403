package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galtedex.imoker.video.data.ServerAddressData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.LoopbackPortal;

/** The address book is fetched from the config service and fills every service address. */
@RunWith(RobolectricTestRunner.class)
public class AddressAgencyTest {

    @Test
    public void addressBookFromPortalFillsEveryService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String base = LoopbackPortal.start(context);
        ServerAddressData.EPG_URL = null;
        ServerAddressData.SEARCH_URL = null;

        AddressAgency agency = AddressAgency.getInstance(context);
        assertEquals(base, agency.getAddress("EPG_URL"));
        assertEquals(base, agency.getAddress("SEARCH_URL"));
        assertEquals(base, agency.getAddress("IUC_URL"));
        assertEquals(base, ServerAddressData.LIVE_BJ_URL);
    }
}
