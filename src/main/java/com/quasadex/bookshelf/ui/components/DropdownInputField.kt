package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppTheme

/**
 * A field that shows the selected item, or the placeholder while none is selected, and opens a
 * menu of the items on tap; choosing one reports its index and text. The error message shows
 * under the field while isError is set.
 */
@Composable
fun DropdownInputField(
    isError: Boolean,
    placeholder: String,
    errorMessage: String,
    selectedItem: String,
    dropDownItems: List<String>,
    onItemSelected: (Int, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = modifier.fillMaxWidth()) {
        Box {
            Text(
                text = selectedItem.ifEmpty { placeholder },
                style = AppTheme.typography.body,
                color = if (selectedItem.isEmpty()) AppTheme.colors.textSecondary else AppTheme.colors.textPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, if (isError) AppTheme.colors.error else AppTheme.colors.border, RoundedCornerShape(8.dp))
                    .clickable { expanded = true }
                    .padding(horizontal = 12.dp, vertical = 14.dp),
            )
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                dropDownItems.forEachIndexed { index, item ->
                    DropdownMenuItem(
                        text = { Text(item) },
                        onClick = {
                            expanded = false
                            onItemSelected(index, item)
                        },
                    )
                }
            }
        }
        if (isError && errorMessage.isNotEmpty()) {
            Text(text = errorMessage, style = AppTheme.typography.body, color = AppTheme.colors.error)
        }
    }
}
