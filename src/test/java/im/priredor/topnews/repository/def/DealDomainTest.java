package im.priredor.topnews.repository.def;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A path gets the server's domain put in front only when it is not a full URL already. */
public class DealDomainTest {

    @Test
    public void onlyRelativePathsNeedTheDomain() {
        assertTrue(DealDomain.DefaultImpls.needDeal(null, "/upload/a.png"));
        assertFalse(DealDomain.DefaultImpls.needDeal(null, "https://img.example/a.png"));
        assertFalse(DealDomain.DefaultImpls.needDeal(null, "http://img.example/a.png"));
        assertFalse(DealDomain.DefaultImpls.needDeal(null, ""));
        assertFalse(DealDomain.DefaultImpls.needDeal(null, null));
    }
}
