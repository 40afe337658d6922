package lab.ggoma.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.lanrivio.streetgamer.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs an ffmpeg-style command line of the form the video trimmer builds
 * ({@code -y -i IN -ss START -t DURATION -vcodec copy -acodec copy OUT}) with the platform's
 * MediaExtractor and MediaMuxer: a stream copy of the input's audio and video tracks from the key
 * frame at or before START for DURATION seconds into an MPEG-4 file. Each step is reported as a
 * line to the OnReadProcessLineListener, the way ffmpeg's output lines would be.
 */
public class FFmpegExecutor {
	private static final String TAG = "GGOMA_" + FFmpegExecutor.class.getSimpleName();

	/** Sample buffer size when the input does not tell its largest sample. */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

	public interface OnReadProcessLineListener {
		void onReadProcessLine(String line);
	}

	private final List<String> mArguments = new ArrayList<>();
	private OnReadProcessLineListener mListener = null;

	public FFmpegExecutor(Context context) {
	}

	public void setOnReadProcessLineListener(OnReadProcessLineListener listener) {
		mListener = listener;
	}

	/** Clears the arguments of the last command. */
	public void reset() {
		mArguments.clear();
	}

	public void addArgument(String argument) {
		mArguments.add(argument);
	}

	/**
	 * Runs the command made of the added arguments; any argument error or media failure is thrown
	 * as an IOException.
	 */
	public void execute() throws IOException {
		List<String> args = new ArrayList<>(mArguments);
		String input = null;
		String output = null;
		boolean overwrite = false;
		double startSec = 0;
		double durationSec = -1;

		for (int i = 0; i < args.size(); i++) {
			String arg = args.get(i);
			switch (arg) {
				case "-y":
					overwrite = true;
					break;
				case "-i":
					input = valueOf(args, ++i, arg);
					break;
				case "-ss":
					startSec = secondsOf(valueOf(args, ++i, arg));
					break;
				case "-t":
					durationSec = secondsOf(valueOf(args, ++i, arg));
					break;
				case "-vcodec":
				case "-acodec":
					String codec = valueOf(args, ++i, arg);
					if (!codec.equals("copy")) {
						throw new IOException("Unsupported codec for " + arg + " : " + codec + " (only copy)");
					}
					break;
				default:
					if (arg.startsWith("-")) {
						throw new IOException("Unrecognized option '" + arg + "'");
					}
					output = arg;
					break;
			}
		}

		if (input == null) {
			throw new IOException("No input file given");
		}
		if (output == null) {
			throw new IOException("No output file given");
		}
		if (!overwrite && new File(output).exists()) {
			throw new IOException("File '" + output + "' already exists");
		}

		long startUs = (long) (startSec * 1000000);
		long endUs = durationSec < 0 ? Long.MAX_VALUE : startUs + (long) (durationSec * 1000000);

		try {
			copyStreams(input, output, startUs, endUs);
		} catch (IllegalStateException | IllegalArgumentException e) {
			throw new IOException(e.toString(), e);
		}
	}

	private void copyStreams(String input, String output, long startUs, long endUs) throws IOException {
		MediaExtractor extractor = new MediaExtractor();
		MediaMuxer muxer = null;
		boolean muxerStarted = false;
		try {
			extractor.setDataSource(input);
			int trackCount = extractor.getTrackCount();
			report("Input #0, from '" + input + "' : " + trackCount + " streams");

			muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			int[] muxerTracks = new int[trackCount];
			int bufferSize = DEFAULT_BUFFER_SIZE;
			for (int i = 0; i < trackCount; i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
					extractor.selectTrack(i);
					muxerTracks[i] = muxer.addTrack(format);
					if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
						bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
					}
					if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION)) {
						muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
					}
					report("Stream #0:" + i + " (" + mime + ") -> #0:" + muxerTracks[i] + " (copy)");
				} else {
					muxerTracks[i] = -1;
					report("Stream #0:" + i + " (" + mime + ") skipped");
				}
			}

			// A stream copy can only begin on a key frame, so the cut starts at the one at or
			// before the start time, and times are counted from the first sample written.
			extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			muxer.start();
			muxerStarted = true;

			ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			long baseUs = -1;
			long lastUs = 0;
			int samples = 0;
			while (true) {
				int size = extractor.readSampleData(buffer, 0);
				if (size < 0) {
					break;
				}
				long sampleUs = extractor.getSampleTime();
				if (sampleUs >= endUs) {
					break;
				}
				if (baseUs < 0) {
					baseUs = sampleUs;
				}
				int track = extractor.getSampleTrackIndex();
				if (sampleUs >= baseUs && track >= 0 && muxerTracks[track] >= 0) {
					info.offset = 0;
					info.size = size;
					info.presentationTimeUs = sampleUs - baseUs;
					info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
							? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
					muxer.writeSampleData(muxerTracks[track], buffer, info);
					lastUs = info.presentationTimeUs;
					samples++;
				}
				extractor.advance();
			}
			report("Output #0, to '" + output + "' : " + samples + " samples, time=" + (lastUs / 1000000.0) + "s");
		} finally {
			extractor.release();
			if (muxer != null) {
				try {
					if (muxerStarted) {
						muxer.stop();
					}
				} finally {
					muxer.release();
				}
			}
		}
	}

	private void report(String line) {
		LogUtils.v(TAG, line);
		if (mListener != null) {
			mListener.onReadProcessLine(line);
		}
	}

	private static String valueOf(List<String> args, int index, String option) throws IOException {
		if (index >= args.size()) {
			throw new IOException("Missing argument for option '" + option + "'");
		}
		return args.get(index);
	}

	private static double secondsOf(String value) throws IOException {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new IOException("Invalid duration '" + value + "'", e);
		}
	}
}
