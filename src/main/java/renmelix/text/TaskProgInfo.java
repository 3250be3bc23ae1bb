package renmelix.text;

/**
 * State shared between a running task and the progress pane. Every field is volatile because the
 * task and the polling timer thread use it from different threads.
 */
public class TaskProgInfo
{
	public static final float PROGRESS_START = 0.0f;
	public static final float PROGRESS_END = 1.0f;
	
	private volatile String infotext;
	private volatile float progress;
	private volatile boolean cancel;
	
	private volatile boolean stopped;
	
	public TaskProgInfo()
	{
		// text info empty by default
		infotext = "";
		
		// progress still at beginning
		progress = PROGRESS_START;
		
		// cancel is only a request. stopped is set by the task when it really ends, and that is
		// what closes the progress dialog.
		cancel = false;
		
		stopped = false;
	}
	
	/** The text information of the task. */
	public String getInfotext()
	{
		return infotext;
	}
	
	/** Set the current text information of the task. */
	public void setInfotext(String newinfotext)
	{
		infotext = newinfotext;
	}
	
	/** Indicates the end of task progress by setting the progress to 1.0 */
	public void endProgress()
	{
		progress = PROGRESS_END;
	}
	
	/** Indicates the start of task progress by setting the progress to 0 */
	public void startProgress()
	{
		progress = PROGRESS_START;
	}
	
	/** Current task progress */
	public float getProgress()
	{
		return progress;
	}
	
	/** Set the current progress of the task from range of 0f and 1f both inclusive. */
	public void setProgress(float prog)
	{
		// Stored unchecked. ProgressPane.setProg clamps it to 0 to 1 when displaying.
		progress = prog;
	}
	
	/** Whether the task has been requested to be canceled. */
	public boolean getCancel()
	{
		return cancel;
	}
	
	/** Request for cancellation or undo cancellation request. */
	public void setCancel(boolean canc)
	{
		cancel = canc;
	}
	
	/** Whether the task has stopped running. */
	public boolean getStopped()
	{
		return stopped;
	}
	
	/** Indicate that the task has been stopped. */
	public void setStopped(boolean s)
	{
		stopped = s;
	}
}
