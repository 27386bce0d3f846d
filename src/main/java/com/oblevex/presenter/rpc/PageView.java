/*
 * Browsing runs top-down: listPublications, then listEditions for a chosen Publication, listPages
 * for an Edition and listItems for a Page. Each call answers through its own Got callback and
 * takes a MessageHandler.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.connection.MessageHandler;
import com.oblevex.presenter.domain.Edition;
import com.oblevex.presenter.domain.Page;
import com.oblevex.presenter.domain.Publication;

/**
 * The e-paper side of the adapter: publications, their editions, the pages of an edition and the
 * items printed on a page.
 */
public interface PageView {

    void listPublications(GotPublications aGotPublications, MessageHandler aMessageHandler);

    void listEditions(Publication aPublication, GotEditions aGotEditions, MessageHandler aMessageHandler);

    void listPages(Edition aEdition, GotPages aGotPages, MessageHandler aMessageHandler);

    void listItems(Page aPage, GotItems aGotItems, MessageHandler aMessageHandler);
}
