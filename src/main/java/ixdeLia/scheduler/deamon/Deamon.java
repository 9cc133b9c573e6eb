package ixdeLia.scheduler.deamon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Models the base class for all long running services.
 * <p>
 * Deamons, as the name suggests, provide background services such as reporting,
 * data loading, cleanup, mailing etc. As such they tend to be long running.
 * <p>
 * Thus implementing DeamonSubclasses should ensure that calls to execute() return
 * when implementation is run, regardless of error status.
 */
public abstract class Deamon implements IDeamon
{

	/** Underlying error captured from returned after exec. */
	protected transient Exception returnError = null;

	/** The logs collected when the event is run. */
	protected transient List<DeamonLogEntry> logList = new ArrayList<>();

	/** The status of work. */
	private transient DeamonStatus currentExecutionStatus = DeamonStatus.READY_TO_RUN;

	/** The error status of work. */
	protected transient DeamonErrorStatus currentErrorStatus = DeamonErrorStatus.OK;

	/** Logger for the implementing deamon class. */
	private Logger log = LoggerFactory.getLogger(getClass());

	// *****************************
	// IDeamon Implementation
	// *****************************

	/**
	 * @see ixdeLia.scheduler.deamon.IDeamon#getErrorStatus()
	 */
	@Override
	public DeamonErrorStatus getErrorStatus()
	{
		return currentErrorStatus;
	}

	/**
	 * @see ixdeLia.scheduler.deamon.IDeamon#getStatus()
	 */
	@Override
	public final DeamonStatus getStatus()
	{
		return currentExecutionStatus;
	}

	/**
	 * Checks that all required configuration keys are present, then runs
	 * {@link #executeImpl(DeamonConfiguration)} and records any failure.
	 */
	public final void execute(DeamonConfiguration config)
	{
		if (config == null) throw new NullPointerException("Config is NULL!");
		// Only the keys are checked; a key present with any value, even null, counts as supplied.
		if (!config.getConfiguration().keySet().containsAll(
			getRequiredConfigurationProperties().keySet()))
		{
			// Lists exactly the absent keys in the message, e.g. required {a,b} with supplied {a}
			// reports [b].
			Set missing = new HashSet(getRequiredConfigurationProperties().keySet());
			missing.removeAll(config.getConfiguration().keySet());
			throw new IllegalArgumentException("Configuration missing configuration key(s): "
					+ missing);
		}

		// init vars
		logList = new ArrayList<>();
		// Status, error and log are reset before every run, so earlier log entries are lost.
		currentExecutionStatus = DeamonStatus.RUNNING;
		currentErrorStatus = DeamonErrorStatus.OK;
		returnError = null;

		try
		{
			currentErrorStatus = executeImpl(config);
		}
		catch (Exception t)
		{
			currentErrorStatus = DeamonErrorStatus.FAILED;
			returnError = t;
		}

		// Reached after both success and failure, so the status never stays RUNNING.
		currentExecutionStatus = DeamonStatus.READY_TO_RUN;
	}

	/**
	 * Contains the actual code required to execute.
	 */
	protected abstract DeamonErrorStatus executeImpl(DeamonConfiguration config) throws Exception;

	/**
	 * @see ixdeLia.scheduler.deamon.IDeamon#getError()
	 */
	@Override
	public final Exception getError()
	{
		return returnError;
	}

	/**
	 * @see ixdeLia.scheduler.deamon.IDeamon#getDeamonLog()
	 */
	@Override
	public List<DeamonLogEntry> getDeamonLog()
	{
		// A read-only view; it tracks logList until the next execute replaces it.
		return Collections.unmodifiableList(logList);
	}

	protected void log(String entry)
	{
		log(entry, (Throwable) null, (Object[]) null);
	}

	protected void log(String entry, Object... arg)
	{
		log(entry, (Throwable) null, arg);
	}

	protected void debug(String entry, Object arg)
	{
		log.debug(entry, arg);
	}

	public void log(String entry, Throwable t)
	{
		log(entry, t, (Object[]) null);
	}

	public void log(String entry, Throwable t, Object... arg)
	{
		logList.add(new DefaultDeamonLogEntry(new Date(), entry, t));
		// With an error, the throwable follows the format arguments, where the logger takes it as
		// the error.
		if (t == null)
			log.info(entry, arg);
		else
		{
			Object[] args = (arg == null) ? new Object[0] : arg;
			Object[] argAndError = Arrays.copyOf(args, args.length + 1);
			argAndError[argAndError.length - 1] = t;
			log.error(entry, argAndError);
		}
	}

	/**
	 * Two deamon harnesses are considered .equals=true if their naming is the
	 * same and they implement the same Deamon class.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Equality needs the same concrete class and an equal name; a null name throws here.
		if (obj == null) return false;
		if (!getClass().equals(obj.getClass())) return false;

		Deamon deamon = (Deamon) obj;
		if (!getName().equals(deamon.getName())) return false;

		return true;
	}

	/**
	 * Returns the hashcode modeled on the class of the implementing deamon.
	 * 
	 * <pre>
	 * code = class.hashCode; code += "DeamonHarness".hashCode();
	 * </pre>
	 */
	@Override
	public int hashCode()
	{
		// Depends only on the class, so equal deamons always share a hash code, as equals
		// requires.
		int ret = getClass().hashCode();
		ret += "DeamonHarness".hashCode();
		return ret;
	}

}
