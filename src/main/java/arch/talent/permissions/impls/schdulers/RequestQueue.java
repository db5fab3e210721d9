/*
 * Takes each permission request that a scheduler hands to it.
 */
package arch.talent.permissions.impls.schdulers;

import arch.talent.permissions.Request;

public interface RequestQueue {
    void offerRequest(Request request);

}
