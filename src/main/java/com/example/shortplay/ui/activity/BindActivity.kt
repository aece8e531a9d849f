/*
 * onCreate builds the binding by reflection before setupContent runs, so viewBinding() must not be
 * called earlier, while the lateinit field is still unset. typeArgument reads the type arguments
 * that the runtime class passes to its direct superclass. Each screen must therefore extend this
 * class or MVVMActivity directly, with concrete types, or the casts fail.
 */
package com.example.shortplay.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/** Sets the binding named by the type argument as the content, edge to edge. */
abstract class BindActivity<VB : ViewBinding> : AppCompatActivity() {

    private lateinit var contentBinding: VB

    fun viewBinding(): VB = contentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("UNCHECKED_CAST")
        contentBinding = typeArgument(0).getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
        setContentView(contentBinding.root)
        setupContent(savedInstanceState)
    }

    abstract fun setupContent(savedInstanceState: Bundle?)

    protected fun typeArgument(index: Int) =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[index] as Class<*>
}
