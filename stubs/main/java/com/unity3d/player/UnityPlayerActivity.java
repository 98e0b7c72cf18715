// Stand-in for Unity's player activity (the Unity engine is not part of this build): a plain
// Activity, so the bridge's activity has its base class.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
