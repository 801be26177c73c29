/*
 * Implements aj by handing each event passed to a(J) straight to the NotificationManagerService
 * given at construction, with no filtering or conversion of its own.
 */
package com.db.pbc.mybank.platform.plugin.security.rasp;

import ofv.J;
import ofv.aj;

public class MyBankRASPObservableImpl implements aj {
  
  private NotificationManagerService notificationManagerService;

  public MyBankRASPObservableImpl(NotificationManagerService notificationManagerService) {
    this.notificationManagerService = notificationManagerService;
  }

  @Override
  public void a(J event) {
    this.notificationManagerService.notify(event);
  }

}
