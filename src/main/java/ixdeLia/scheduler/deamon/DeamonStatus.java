package ixdeLia.scheduler.deamon;

/**
 * Holds the current state of the deamon at any given moment.
 * <ul>
 *   <li>RUNNING - the event is busy running and cant run again until
 *       the running instance has returned.
 *   <li>STOPPED - The event has been stopped for some reason.
 *   <li>READY_TO_RUN - the default state.
 * </ul>
 */
public enum DeamonStatus
{
   /**
    * execute moves between READY_TO_RUN and RUNNING only.
    */
   STOPPED, READY_TO_RUN, RUNNING;
}
