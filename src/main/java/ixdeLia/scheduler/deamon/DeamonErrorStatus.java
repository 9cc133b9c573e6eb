package ixdeLia.scheduler.deamon;

/**
 * Error types for a deamon.
 * <ol>
 * <li>WARNING_OCCURED - deamon may have run but issues where encountered and
 * reported in deamon log.</li>
 * <li>ERROR_OCCURED - deamon did not run and cause was an error</li>
 * <li>OK</li>
 * <li>FAILED</li>
 * </ol>
 */
public enum DeamonErrorStatus
{
   /**
    * A run's status is what executeImpl returns, or FAILED when it throws.
    */
   OK, WARNING_OCCURED, ERROR_OCCURED, FAILED;
}
