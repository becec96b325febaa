package travel.view.wheel.adapter;

/**
 * Only declared as a field type (RegisterDetailedFragment); nothing uses it.
 */
public class PickerDialog {
}
