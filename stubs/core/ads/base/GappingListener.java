/*
 * Stand-in for adlib's core.ads.base.GappingListener (adlib's ad core, not served here): what a
 * gapping banner reports its triggers to.
 */
package core.ads.base;

public interface GappingListener {

	void onTrigger(AdlibTypes.Trigger trigger);
}
