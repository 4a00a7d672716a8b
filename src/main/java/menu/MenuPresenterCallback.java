package menu;

/**
 * What a MenuPresenter reports back to; MenuPopupHelper hands it on to its popup.
 */
public interface MenuPresenterCallback {
}
