// The example: it does the card service's part. It puts the card's items in the state tracker
// stand-in, creates and starts the three features, asks for the changes given as NAME=VALUE
// arguments, prints every item, and with --ui shows both panels in the generic panel stand-in.
package example;

import com.gv.card.service.behaviour.api.UiMetadataProvider;
import com.gv.card.service.behaviour.memory.PlainUiMetadataProvider;
import com.gv.card.service.commons.key.Key;
import com.gv.card.service.commons.key.KeyWorker;
import com.gv.card.service.commons.key.Token;
import com.gv.card.service.features.videotimingfeature.BasicTimingFeature;
import com.gv.card.service.features.videotimingfeature.VideoTimingFeature;
import com.gv.card.service.features.videotimingfeature.VideoTimingFeatureUs;
import com.gv.card.service.features.videotimingfeature.common.VideoTimingConstants;
import com.gv.card.service.features.videotimingfeature.ui.BasicTimingPanel;
import com.gv.card.service.features.videotimingfeature.ui.VideoTimingUI;
import com.gv.card.service.tracker.memory.InMemoryStateTracker;
import com.miranda.icontrol.panel.MTGenericPanel;
import com.miranda.icontrol.service.MTParamInfo;
import com.miranda.icontrol.service.MTParameter;
import com.miranda.icontrol.service.MTSliderInfo;
import com.miranda.icontrol.service.MTStatus;
import com.miranda.icontrol.service.MTStatusInfo;

import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CardServiceExample {

	/**
	 * Both texts serve as the Basic ScanRate start value and as the pair of rates
	 * BasicTimingFeature accepts; BasicTimingFeatureTest expects a value outside this pair to
	 * change nothing.
	 */
	private static final String SCAN_RATE_50HZ = "50Hz";
	private static final String SCAN_RATE_5994HZ = "59.94Hz";

	public static void main(String[] args) {
		// BasicConfigurator adds a console appender to the root logger, and the INFO level then
		// hides debug output.
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
		// One tracker and one metadata provider are shared by all three features, so every item
		// they publish lands in the one map printed below.
		InMemoryStateTracker tracker = new InMemoryStateTracker();
		UiMetadataProvider uiMetadataProvider = new PlainUiMetadataProvider();

		// The card's items of video timing instance "0"; its frame delay carries the indicator,
		// as VideoTimingUI binds it.
		Key inputFormat = device(tracker, "Video", "InputFormat", "720p5994");
		Key verticalDelay = device(tracker, "Video", "VerticalDelay", 0);
		// The slider is stored under the info name before init, as the feature tests do, because
		// init sets units, minimum and step on an existing slider.
		tracker.set(verticalDelay.info(), new MTParameter(new MTSliderInfo("VerticalDelay", -10, 10, 1, 4, 0, null), 21, true, 1));
		Key frameDelay = device(tracker, "Video", "FrameDelay0", 1);
		tracker.set(frameDelay.info(), new MTParameter(new MTSliderInfo("FrameDelay", 0, 124, 1, 4, 0, null), 21, true, 1));
		Key horizontalDelay = device(tracker, "Video", "HorizontalDelay", 0);
		// A false alarm and zero frames needed start the dashboard in its "enough time" state.
		Key audioDelayAlarm = device(tracker, "Video", "AudioDelayAlarm", false);
		Key audioFramesNeeded = device(tracker, "Video", "AudioFramesNeeded", 0);
		// The short constructor takes no indicator, so this instance publishes under "0", matching
		// the indicator the panel binds below.
		new VideoTimingFeature(tracker, uiMetadataProvider, verticalDelay, frameDelay, horizontalDelay, inputFormat,
				audioDelayAlarm, audioFramesNeeded).init();

		// The VideoUs items keep this feature's delays apart from the Video ones, and indicator
		// "1" keeps its microseconds item apart from instance 0's.
		Key usVerticalDelay = device(tracker, "VideoUs", "VerticalDelay", 0);
		tracker.set(usVerticalDelay.info(), new MTParameter(new MTSliderInfo("VerticalDelay", -10, 10, 1, 4, 0, null), 21, true, 1));
		Key usHorizontalDelay = device(tracker, "VideoUs", "HorizontalDelay", 0);
		// 5000 caps the index; the Us tests expect index 5000 to read as 50 µs.
		Key usHorizontalMax = device(tracker, "VideoUs", "HorizontalMax", 5000);
		new VideoTimingFeatureUs(tracker, uiMetadataProvider, usVerticalDelay, usHorizontalDelay, usHorizontalMax, "1").init();

		Key basicVerticalDelay = device(tracker, "Basic", "VerticalDelay", 0);
		Key basicHorizontalDelay = device(tracker, "Basic", "HorizontalDelay", 0);
		Key scanRate = device(tracker, "Basic", "ScanRate", SCAN_RATE_50HZ);
		// 2400 shows as "50" in ProcessingDelayMs.
		Key processingDelay = device(tracker, "Basic", "ProcessingDelay", 2400);
		// These two keys get no start value because they are outputs that only the feature writes.
		Key horizontalDelayUs = key("Basic", "HorizontalDelayUs");
		Key processingDelayMs = key("Basic", "ProcessingDelayMs");
		new BasicTimingFeature(tracker, uiMetadataProvider, basicVerticalDelay, basicHorizontalDelay, horizontalDelayUs,
				scanRate, processingDelay, processingDelayMs, SCAN_RATE_50HZ, SCAN_RATE_5994HZ).init();

		// The split happens at the first '=', so "a=b=c" requests item "a" with the String "b=c";
		// arguments with no '=' or a leading '=', such as --ui, are skipped.
		for (String arg : args) {
			int equals = arg.indexOf('=');
			if (equals > 0)
				tracker.request(arg.substring(0, equals), arg.substring(equals + 1));
		}
		// Printing happens after all requests, so the output shows the values the features derived
		// from them; describe turns MTParameter infos into readable text.
		for (Map.Entry<String, Object> item : tracker.getItems().entrySet())
			System.out.println(item.getKey() + " = " + describe(item.getValue()));

		if (Arrays.asList(args).contains("--ui")) {
			// The panel is built on the Swing event thread while main returns at once; the frame
			// then keeps the program running until it is closed, which exits the JVM.
			SwingUtilities.invokeLater(() -> {
				MTGenericPanel genericPanel = new MTGenericPanel();
				genericPanel.setLayout(new GridLayout(1, 2));
				// Indicator 0 makes the panel bind the names with "0" appended, so the frame delay
				// key without a suffix reaches FrameDelay0.
				genericPanel.add(new VideoTimingUI(genericPanel, verticalDelay, VideoTimingConstants.HORIZONTAL_DELAY_MICROSECONDS,
						key("Video", "FrameDelay"), key("Video", "Deglitcher"), key("Video", "TimingToReference"),
						key("Video", "AutoTiming"), key("Video", "AsynchronousInput"), VideoTimingConstants.TOTAL_DELAY, 0));
				genericPanel.add(new BasicTimingPanel(genericPanel, "Basic Timing", basicVerticalDelay, basicHorizontalDelay, processingDelayMs));
				// Prints each item name the panes bound together with its info.
				genericPanel.getBindings().forEach((name, info) -> System.out.println("panel binds " + name + " (" + info + ")"));
				JFrame frame = new JFrame("Video timing");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setContentPane(genericPanel);
				frame.pack();
				frame.setVisible(true);
			});
		}
	}

	/**
	 * A key of the card's items, named "filter.token".
	 */
	public static Key key(String filter, String token) {
		// A null index gives names of the form "filter.token", and equalsName matches the token
		// exactly, with case.
		return KeyWorker.filter(() -> filter, null).token(new Token() {
			@Override
			public String tokenName() {
				return token;
			}

			@Override
			public boolean equalsName(String name) {
				return token.equals(name);
			}
		});
	}

	/**
	 * Only the item name gets the start value; an info such as a slider has to be set separately,
	 * as main does.
	 */
	private static Key device(InMemoryStateTracker tracker, String filter, String token, Object startValue) {
		Key key = key(filter, token);
		tracker.set(key.name(), startValue);
		return key;
	}

	private static String describe(Object value) {
		// An MTParameter is unwrapped to its value; anything else is formatted as it is.
		Object info = value instanceof MTParameter ? ((MTParameter) value).getValue() : value;
		if (info instanceof MTSliderInfo) {
			MTSliderInfo slider = (MTSliderInfo) info;
			return "slider min " + slider.min + ", max " + slider.max + ", step " + slider.step + ", units " + slider.units;
		}
		if (info instanceof MTStatusInfo) {
			StringBuilder statuses = new StringBuilder("status");
			// Each status adds its level and its quoted message, in array order.
			for (MTStatus status : ((MTStatusInfo) info).status)
				statuses.append(" level ").append(status.status).append(": \"").append(status.message).append('"');
			return statuses.toString();
		}
		// Any other value goes through String.valueOf, so a missing value prints "null" instead of
		// throwing.
		return info instanceof MTParamInfo ? "info \"" + ((MTParamInfo) info).name + "\"" : String.valueOf(info);
	}
}
