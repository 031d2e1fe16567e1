/*
 * Exposes collected publication metadata through `WpPublicationMetadata`. It passes `all` through
 * unchanged and has `MetadataIndexResolver` derive the identifier, language and title views once,
 * at construction.
 */
package miledex.manifest

import app.metadata.WpPublicationMetadataData
import app.reader.bridge.MetadataIndexResolver
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpPublicationMetadata

internal class PublicationMetadataImpl(
    wpPublicationMetadataData: WpPublicationMetadataData
) : WpPublicationMetadata {

    override val all = wpPublicationMetadataData.all
    override val identifiers = MetadataIndexResolver.resolveIdentifiers(wpPublicationMetadataData)
    override val languages = MetadataIndexResolver.resolveLanguages(wpPublicationMetadataData)
    override val titles = MetadataIndexResolver.resolveTitles(wpPublicationMetadataData)
}
