package app.maskedit;

public final class DismissDialogAction extends b.t.c.k implements b.t.b.a {
 public static final DismissDialogAction INSTANCE = new DismissDialogAction();

 @Override
 public Object a() {
   e.l.b.l dialog = BusyDialog.instance;
   if (dialog != null) {
     dialog.z0(false, false);
   }

   // The static reference is cleared even when no dialog was open, so a later busy dialog starts
   // fresh.
   BusyDialog.instance = null;
   return b.o.a;
 }

 public DismissDialogAction() {
   super(0);
 }
}
