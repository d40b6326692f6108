package app.storage;

import androidx.lifecycle.ViewModel;

// The activity's view model, shared by all edit fragments.
public class EditViewModel extends ViewModel {
}
