/*
 * Lays out book covers in a wrapping FlowRow and reports the permanentId of a tapped cover through
 * onClick.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.models.Cover

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RelatedBooks(
	items: List<Cover>,
	columns: Int,
	horizontalSpacing: Dp,
	onClick: (String) -> Unit,
	modifier: Modifier = Modifier,
	verticalSpacing: Dp = getPsdp(0),
	spacingEnd: Dp = getPsdp(0),
) {
	// maxItemsInEachRow starts a new row after `columns` covers, so 7 covers with columns = 3 give
	// rows of 3, 3 and 1, with spacingEnd between covers in a row and verticalSpacing between
	// rows.
	FlowRow(
		modifier = modifier.fillMaxWidth(),
		horizontalArrangement = Arrangement.spacedBy(spacingEnd),
		verticalArrangement = Arrangement.spacedBy(verticalSpacing),
		maxItemsInEachRow = columns
	) {
		for (index in items.indices) {
			// horizontalSpacing is passed as each cover's size, and each click handler reads
			// items[index] by its loop index; an empty list composes no covers.
			CoverComponent(
				data = items[index],
				size = horizontalSpacing,
				modifier = Modifier.clickable(
					onClick = {
						onClick(items[index].permanentId)
					}
				)
			)
		}
	}
}
