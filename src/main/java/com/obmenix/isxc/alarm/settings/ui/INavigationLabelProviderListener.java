package com.obmenix.isxc.alarm.settings.ui;

/**
 * Listener allowing navigators to listen for label change event to potentially refresh themselves for any reason
 */
public interface INavigationLabelProviderListener {

   /**
    * Method hook executed by a given navigator label provider upon any label change event
    */
   void labelsUpdated();

}
