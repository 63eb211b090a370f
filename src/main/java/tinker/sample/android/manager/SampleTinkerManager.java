package tinker.sample.android.manager;

/**
 * The same manager under the name the crash handler imports.
 */
public class SampleTinkerManager extends tinker.sample.android.util.SampleTinkerManager {
}
