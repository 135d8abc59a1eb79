/*
 * Projects star sky positions to screen points across a pool of worker threads. setupWith must run
 * once first: it builds the pool and splits the star list into contiguous slices, each wrapped in
 * a reusable task. Each projection call resets a shared latch, queues every task, and polls until
 * each task has counted the latch down.
 */
package com.tw.soltemex.util.starmaps.renderers;

import android.util.Log;

import com.tw.soltemex.util.starmaps.ScreenProjection;
import com.tw.soltemex.util.starmaps.Star;
import com.tw.soltemex.util.starmaps.StarMapCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadedScreenPointCalculator implements IScreenPointCalculator {

	private static final String TAG = ThreadedScreenPointCalculator.class
			.getName();
	private final int mNumThreads;

	/**
	 * Each task builds its own calculator, so the threads share none. Its slice does not overlap
	 * any other task's slice, so no star is written by two tasks.
	 */
	private class ProjectionTask implements Runnable {
		private final List<Star> mStarsToProject;
		private final StarMapCalculator mCalculator;

		public ProjectionTask(List<Star> starsToProject) {
			mCalculator = new StarMapCalculator();
			mStarsToProject = starsToProject;
		}

		@Override
		public void run() {
			for (Star star : mStarsToProject) {
				mCalculator.projectSkyToScreen(mProjection, star.sky,
						star.screen);
			}
			// Reads the latch field when the task finishes; projectSkyPointsToScreen replaces that
			// latch before it queues the tasks again.
			mTasksRunning.countDown();
		}
	}

	private List<Star> mStars;
	private ScreenProjection mProjection;
	private ThreadPoolExecutor mExecutor;
	private final List<ProjectionTask> mProjectionTasks;
	private final BlockingQueue<Runnable> mProjectionQueue;
	private CountDownLatch mTasksRunning;

	public ThreadedScreenPointCalculator() {
		int cores = Runtime.getRuntime().availableProcessors();
		// With 4 cores this gives 3 worker threads.
		mNumThreads = cores - 1;
		mProjectionTasks = new ArrayList<ThreadedScreenPointCalculator.ProjectionTask>();
		mProjectionQueue = new LinkedBlockingQueue<Runnable>();
	}

	@Override
	public void setupWith(List<Star> stars, ScreenProjection projection) {
		mStars = stars;
		mProjection = projection;

		Log.d(TAG, "Setting up multi-threaded screen point calculator for "
				+ mNumThreads + " cores");
		mExecutor = new ThreadPoolExecutor(mNumThreads, mNumThreads, 1,
				TimeUnit.SECONDS, mProjectionQueue);
		// Idle workers end after the keep-alive, so a discarded calculator leaves no threads.
		mExecutor.allowCoreThreadTimeOut(true);
		mExecutor.prestartAllCoreThreads();

		{
			// Split the stars into one slice per worker thread
			int partitionSize = Math.max(1, mStars.size() / mNumThreads);
			// With 10 stars and 3 threads the slice size is 3, which gives slices 0-3, 3-6, 6-9
			// and 9-10, so there can be one task more than there are threads. With fewer stars
			// than threads, each star gets its own task.
			for (int i = 0; i < mStars.size(); i += partitionSize) {
				mProjectionTasks.add(new ProjectionTask(mStars.subList(i,
						Math.min(i + partitionSize, mStars.size()))));
			}
		}
	}

	@Override
	public void projectSkyPointsToScreen() {
		// The same tasks are run again on every call and write into the stars' screen points in
		// place. It returns once every task has finished.
		mTasksRunning = new CountDownLatch(mProjectionTasks.size());
		for (ProjectionTask task : mProjectionTasks) {
			mExecutor.execute(task);
		}
		// Polls the latch with short sleeps; an interrupt is printed and the wait goes on.
		while (mTasksRunning.getCount() > 0) {
			try {
				Thread.sleep(0, 1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
