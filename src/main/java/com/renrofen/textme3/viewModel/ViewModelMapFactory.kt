/*
 * Builds ViewModels from an injected map of classes to Providers and serves as a
 * ViewModelProvider.Factory.
 */
package com.renrofen.textme3.viewModel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class ViewModelMapFactory @Inject constructor(private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(viewModelClass: Class<T>): T {
        var creator: Provider<out ViewModel>? = creators[viewModelClass]
        // When there is no exact key, the first entry whose class is a subtype of the requested
        // class is used; if several match, map iteration order decides which one.
        if (creator == null) {
            for ((key, value) in creators) {
                if (viewModelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        if (creator == null) {
            throw IllegalArgumentException("Unknown view model class " + viewModelClass)
        }
        try {
            return creator.get() as T
        } catch (ex: Exception) {
            throw RuntimeException(ex)
        }

    }
}
