// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: one interaction ad entry of the ad config (the app reads none of its fields).
package com.cmcm.cmgame.gamedata.bean;

public class InteractionAd {
}
