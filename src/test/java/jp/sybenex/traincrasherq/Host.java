/*
 * Before every test, empties the recorded native calls and launches TrainCrasher through a new
 * Start; run plays command lines on it and last returns the newest call.
 */
package jp.sybenex.traincrasherq;

import java.util.List;

import org.cocos2dx.lib.ShadowTrainCrasher;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launches TrainCrasher through the start for each test; calls are the native game's. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	Start host = new Start();
	List<String> calls = ShadowTrainCrasher.calls;
	TrainCrasher a;

	@Before
	public void launch() throws Exception {
		calls.clear();
		host.launch();
		a = host.activity;
	}

	void run(String... lines) throws Exception {
		for (String line : lines) {
			host.run(line);
		}
	}

	String last() {
		// Throws IndexOutOfBoundsException when no call has been recorded yet.
		return calls.get(calls.size() - 1);
	}
}
