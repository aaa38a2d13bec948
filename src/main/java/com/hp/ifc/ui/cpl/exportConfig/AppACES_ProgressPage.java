package com.hp.ifc.ui.cpl.exportConfig;

import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.ProgressBar;
import java.io.File;
import java.util.Arrays;
import javax.swing.SwingUtilities;

/**
 * A page that runs the wizard's worker and shows its progress: the files (top level) and the
 * views of the current file (sub level) done of their totals, the current one of each, a bar of
 * the current view's items, and the errors and warnings. The worker reports on its own thread.
 * When it ends, the page keeps its exit code and goes on to the final page, unless the wizard is
 * to pause here.
 */
public class AppACES_ProgressPage extends AppACES_WizardPage
{
	protected final Label firstLine = label(0, 6), topLevelHeader = label(0, 36), subLevelHeader = label(0, 96), progressLabel = label(0, 156), statusInfo = label(0, 196);
	protected final ValueField topLevelCompleted = new ValueField(10, 54, 150, 90), topLevelTotal = new ValueField(160, 54, 100, 15),
		topLevelInfo = new ValueField(10, 72, 305, 90), subLevelCompleted = new ValueField(10, 114, 150, 90),
		subLevelTotal = new ValueField(160, 114, 100, 15), subLevelInfo = new ValueField(10, 132, 305, 90);
	protected final Button startButton = new Button();
	protected final ProgressBar progressBar = new ProgressBar();
	protected int topLevelCounter, subLevelCounter, progressBarCounter;
	protected Thread workerThread;
	protected volatile boolean cancelled;
	private final Label counts = label(120, 196);
	private int errors, warnings;

	public AppACES_ProgressPage(AppACES_PageMediator mediator)
	{
		super(mediator);
		topLevelTotal.setText("/");
		subLevelTotal.setText("/");
		progressBar.setBounds(10, 174, 295, 14);
		startButton.setBounds(0, 222, 80, 23);
		setNewControls(new Control[] { firstLine, topLevelHeader, topLevelCompleted, topLevelTotal, topLevelInfo, subLevelHeader,
			subLevelCompleted, subLevelTotal, subLevelInfo, progressLabel, progressBar, statusInfo, counts, startButton });
		showCounts();
	}

	private static Label label(int x, int y)
	{
		Label l = new Label();
		l.setBounds(x, y, 315 - x, 16);
		return l;
	}

	/** A caption and a value shown right of it. */
	protected static final class ValueField extends Control
	{
		private final Label caption = new Label(), shown = new Label();
		private Object value;

		ValueField(int x, int y, int width, int captionWidth)
		{
			setBounds(x, y, width, 16);
			caption.setBounds(0, 0, captionWidth, 16);
			shown.setBounds(captionWidth, 0, width - captionWidth, 16);
			setNewControls(new Control[] { caption, shown });
		}

		public void setText(String text)
		{
			caption.setText(text);
		}

		public Object getValue()
		{
			return value;
		}

		/** Shows a number, a text or a file's name; null shows nothing. */
		public void setValue(Object v)
		{
			value = v;
			SwingUtilities.invokeLater(() -> shown.setText(v instanceof File ? ((File) v).getName() : v == null ? "" : v.toString()));
		}
	}

	public void activate()
	{
		setBackAndNext(true, false);
	}

	/** Enables Start. */
	protected void setStartAndTailButton(boolean enabled)
	{
		startButton.setEnabled(enabled);
	}

	protected void setBackAndNext(boolean back, boolean next)
	{
		aMediator.bBack.setEnabled(back);
		aMediator.bNext.setEnabled(next);
	}

	/** Clears the counters and what they show, before a run. */
	protected void clear()
	{
		topLevelCounter = errors = warnings = 0;
		topLevelCompleted.setValue(null);
		topLevelTotal.setValue(null);
		topLevelInfo.setValue(null);
		clearSubLevelAndProgress();
		showCounts();
	}

	protected void clearSubLevelAndProgress()
	{
		subLevelCounter = 0;
		subLevelCompleted.setValue(null);
		subLevelTotal.setValue(null);
		subLevelInfo.setValue(null);
		clearProgress();
	}

	protected void clearProgress()
	{
		progressBarCounter = 0;
		progressBar.setValue(0);
	}

	public boolean cancelDispatchedToWorker()
	{
		return cancelled;
	}

	/** Asks a running worker to stop; false when none runs. */
	boolean stop()
	{
		if (workerThread == null || !workerThread.isAlive())
			return false;
		cancelled = true;
		return true;
	}

	public void error(String text)
	{
		errors++;
		showCounts();
	}

	public void warning(String text)
	{
		warnings++;
		showCounts();
	}

	private void showCounts()
	{
		String text = AppUIManager.getLabelText(7000015011L, new String[] { Integer.toString(errors), Integer.toString(warnings) });
		SwingUtilities.invokeLater(() -> counts.setText(text));
	}

	public int getErrorCounter()
	{
		return errors;
	}

	public int getWarningCounter()
	{
		return warnings;
	}

	/** The worker ended with the exit code. */
	public void finished(int exitCode)
	{
		SwingUtilities.invokeLater(() -> {
			aMediator.setExitCode(exitCode);
			workerThread = null;
			setStartAndTailButton(true);
			if (aMediator.shouldPause(Arrays.asList(aMediator.pages).indexOf(this)))
				setBackAndNext(true, true);
			else
				aMediator.gotoFinalPage();
		});
	}
}
