/*
 * Cuts a section out of a video file with FFmpeg, copying the video and audio streams without
 * re-encoding, and reports the outcome to the caller through a Messenger. onCreate sets up one
 * FFmpegExecutor that logs each output line, and onHandleIntent starts a TrimTask per request.
 * Each task builds the command line from the request extras in doInBackground and sends the result
 * message from onPostExecute.
 */
package com.lanrivio.streetgamer.trimmer.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

import lab.ggoma.utils.FFmpegExecutor;

public class VideoTrimmingService extends IntentService {

	private FFmpegExecutor ffmpeg;

	public VideoTrimmingService() {
		super("VideoTrimmingService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// One executor is shared by every trim task, so each task holds its lock and resets its
		// argument list before each run.
		ffmpeg = new FFmpegExecutor(this.getApplicationContext());
		ffmpeg.setOnReadProcessLineListener(new FFmpegExecutor.OnReadProcessLineListener() {

			@Override
			public void onReadProcessLine(String s) {
				Log.d("GGOMA", "onReadProcessLine : " + s);
			}
		});
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("VideoTrimmerService", "On bind of service");
		if (intent != null) {
			Bundle extras = intent.getExtras();
			TrimTask task = new TrimTask(extras);
			// The task runs on the thread pool, so onHandleIntent returns at once and the service
			// may stop before the trim ends; parallel tasks take turns on the same executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Reads these extras: inputFileName, outputFileName, start and duration as ints, and
	 * messenger. A missing int reads as 0.
	 */
	class TrimTask extends AsyncTask<Void, Void, Void> {
		private Bundle params;
		/**
		 * Set only when building or running the command throws IOException, and read in
		 * onPostExecute to choose the result text.
		 */
		private boolean failed;

		public TrimTask(Bundle params) {

			this.params = params;
		}

		@Override
		protected void onPreExecute() {
			Log.i("GGOMA", "onPreExecute IN");

			Log.i("GGOMA", "onPreExecute OUT");
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i("GGOMA", "doInBackground IN");

			String inputFileName = this.params.getString("inputFileName");
			String outputFileName = this.params.getString("outputFileName");

			int start = this.params.getInt("start");
			int duration = this.params.getInt("duration");

			Log.i("GGOMA", "inputFileName : " + inputFileName);
			Log.i("GGOMA", "outFileName : " + outputFileName);
			Log.i("GGOMA", "start : " + start);
			Log.i("GGOMA", "duration : " + duration);

			synchronized (ffmpeg) {
			ffmpeg.reset();
			try {

				// The command becomes -y -i <input> -ss <start> -t <duration> -vcodec copy -acodec
				// copy <output>. For example, start 10 and duration 5 keep seconds 10 to 15. -y
				// overwrites an existing output file, and with -ss after -i the input is read and
				// discarded up to the start point.
				ffmpeg.addArgument("-y");

				ffmpeg.addArgument("-i");
				ffmpeg.addArgument(inputFileName);

				ffmpeg.addArgument("-ss");
				ffmpeg.addArgument(String.valueOf(start));

				ffmpeg.addArgument("-t");
				ffmpeg.addArgument(String.valueOf(duration));

				ffmpeg.addArgument("-vcodec");
				ffmpeg.addArgument("copy");

				ffmpeg.addArgument("-acodec");
				ffmpeg.addArgument("copy");

				ffmpeg.addArgument(outputFileName);

				ffmpeg.execute();

			} catch (IOException e) {
				e.printStackTrace();
				failed = true;
			}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.i("GGOMA", "onPostExecute IN ");
			String outputFileName = this.params.getString("outputFileName");
			String resultString = failed ? "Failed to trim video to " + outputFileName
					: "Trimmed video succesfully to " + outputFileName;
			Log.i("VideoTrimmerService", "Sending message: " + resultString);
			try {
				// Here params is the task's Bundle field, since this method has no parameter of
				// that name. The caller's Messenger always receives text but gets outFileName only
				// on success, so the receiver can tell success by the presence of that key.
				Messenger messenger = (Messenger) params.get("messenger");
				Message msg = new Message();
				msg.getData().putString("text", resultString);
				if (!failed) {
					msg.getData().putString("outFileName", outputFileName);
				}
				messenger.send(msg);
			} catch (RemoteException e) {
				Log.i("VideoTrimmerService", "Exception while sending message");
			}
		}

	}
}
