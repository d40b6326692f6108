/*
 * Stand-in for androidx.databinding.DataBindingComponent (databinding-runtime is not served): the
 * type the generated binding classes take; this app binds no adapters through it.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
